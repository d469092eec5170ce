// Stand-in for the Vimeo extractor library's callback, which is not served here.
package uk.welvatec.vimeoextractor;

public interface OnVimeoExtractionListener {

    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
