package unnamed;

public interface ClickTarget {
    void onClicked();
}
