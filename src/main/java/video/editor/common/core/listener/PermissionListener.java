package video.editor.common.core.listener;

/**
 * Reports whether a requested permission was granted or denied.
 */
public interface PermissionListener {
    void onGranted();

    void onDenied();
}
