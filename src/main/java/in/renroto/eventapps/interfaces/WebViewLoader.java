package in.renroto.eventapps.interfaces;

/**
 * Implemented by a host activity that shows the page loading progress of its web view fragments.
 */
public interface WebViewLoader {
    /**
     * Called with true while a page loads and false once progress reaches 100.
     */
    void showLoading(boolean show);
}
