// Stand-in for Glide's ResourceTranscoder.
package unnamed;

public interface wm0 {
    uf0 o(uf0 resource, q80 options);
}
