// Stand-in for fullscreenvideoview's completion listener (no registry here serves the library).
package bg.devlabs.fullscreenvideoview.listener;

public interface OnVideoCompletedListener {
    void onFinished();
}
