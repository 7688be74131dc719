/*
 * Argument-free callback pair that reports show and hide.
 */
package app.callback;

public interface VisibilityCallback {

    void onShow ();

    void onHide ();

}
