package unnamed;

import android.view.View;

/**
 * Click listener that branches on kind; the types of target and argument depend on kind.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickListener(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // A home row's card opens its title's details.
            case 2:
                new DetailsScreen(((HomeScreen) target).activity).onItemSelected((ChannelItem) argument);
                return;
            // The login screen's help link opens the help menu.
            case 5:
                new ActivityAction(((LoginScreen) target).activity, 13).run();
                return;
        }
    }
}
