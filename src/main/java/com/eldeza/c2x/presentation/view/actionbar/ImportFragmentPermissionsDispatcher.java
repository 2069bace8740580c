/*
 * Gates two ImportFragment actions behind runtime permissions. Code entry needs both contacts
 * permissions under request code 1, and QR scanning also needs CAMERA under code 0. With every
 * permission held the action runs at once; otherwise the system is asked. The fragment forwards
 * the answer to onRequestPermissionsResult here, where a full grant runs the action.
 */
package com.eldeza.c2x.presentation.view.actionbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ImportFragmentPermissionsDispatcher {
  private static final int REQUEST_IMPORTCONTACTSVIACODE = 1;

  private static final String[] PERMISSION_IMPORTCONTACTSVIACODE = new String[] {"android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"};

  private static final int REQUEST_SCANQRCODE = 0;

  private static final String[] PERMISSION_SCANQRCODE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS"};

  private ImportFragmentPermissionsDispatcher() {
  }

  /**
   * When a rationale is due, the system prompt waits for the user's answer to the fragment's
   * rationale dialog.
   */
  static void importContactsViaCodeWithCheck(@NonNull ImportFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_IMPORTCONTACTSVIACODE)) {
      target.importContactsViaCode();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTCONTACTSVIACODE)) {
        target.showWriteContactPermissionRationale(new ImportContactsViaCodePermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_IMPORTCONTACTSVIACODE, REQUEST_IMPORTCONTACTSVIACODE);
      }
    }
  }

  /**
   * There is no rationale step for scanning: a missing permission always goes straight to the
   * system prompt.
   */
  static void scanQRCodeWithCheck(@NonNull ImportFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SCANQRCODE)) {
      target.scanQRCode();
    } else {
      target.requestPermissions(PERMISSION_SCANQRCODE, REQUEST_SCANQRCODE);
    }
  }

  static void onRequestPermissionsResult(@NonNull ImportFragment target, int requestCode,
                                         @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_IMPORTCONTACTSVIACODE:
        // For apps targeting below API 23 the grant results are not relied on, and a missing
        // permission returns without any dialog.
        if (target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils
            .hasSelfPermissions(target.getActivity(), PERMISSION_IMPORTCONTACTSVIACODE)) {
          return;
        }
        // A partial grant counts as a refusal. Only a refusal with no rationale due shows a
        // dialog, the settings one, and any other refusal shows nothing.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.importContactsViaCode();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_IMPORTCONTACTSVIACODE)) {
            target.showEnableContactPermissionFromSettings();
          }
        }
        break;
      case REQUEST_SCANQRCODE:
        if (target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils
            .hasSelfPermissions(target.getActivity(), PERMISSION_SCANQRCODE)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.scanQRCode();
        } else {
          // As with code entry, a refusal with no rationale due leads to the camera settings
          // dialog, and any other refusal is silent.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SCANQRCODE)) {
            target.showEnableCameraPermissionFromSettings();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the fragment weakly so that a lingering rationale dialog cannot keep it alive. proceed
   * does nothing once the fragment is gone, and cancel never does anything.
   */
  private static final class ImportContactsViaCodePermissionRequest implements PermissionRequest {
    private final WeakReference<ImportFragment> weakTarget;

    private ImportContactsViaCodePermissionRequest(ImportFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ImportFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_IMPORTCONTACTSVIACODE, REQUEST_IMPORTCONTACTSVIACODE);
    }

    @Override
    public void cancel() {
    }
  }
}
