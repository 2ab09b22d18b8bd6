package webpermission;

import android.Manifest;
import android.webkit.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/** Maps what a web page asks for (camera, microphone) to the app permissions it needs. */
public class PermissionHelper {

    /** The app permissions behind the page's resources; unknown resources need none. */
    public static String[] filterPermissions(String[] resources) {
        List<String> permissions = new ArrayList<>();
        for (String resource : resources) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.CAMERA);
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }
        return permissions.toArray(new String[0]);
    }

    /** Why the page needs them, to show while asking. */
    public static String getPermissionMessage(String[] resources) {
        boolean camera = false;
        boolean audio = false;
        for (String resource : resources) {
            camera |= PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource);
            audio |= PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource);
        }
        if (camera && audio) {
            return "需申请摄像头和麦克风权限，以便网页使用拍摄和录音功能。拒绝或取消授权不影响使用其他服务";
        } else if (camera) {
            return "需申请摄像头权限，以便网页使用拍摄功能。拒绝或取消授权不影响使用其他服务";
        }
        return "需申请麦克风权限，以便网页使用录音功能。拒绝或取消授权不影响使用其他服务";
    }
}
