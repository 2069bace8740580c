/*
 * Gates ExportFragment.exportContacts behind the READ_CONTACTS runtime permission, using the
 * PermissionUtils helpers. With the permission held the export runs at once. Otherwise the
 * fragment shows a rationale first or the system is asked directly, and the answer comes back
 * through the fragment to onRequestPermissionsResult here.
 */
package com.eldeza.c2x.presentation.view.actionbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ExportFragmentPermissionsDispatcher {
  /**
   * Only results carrying this code are handled; any other code falls to the empty default.
   */
  private static final int REQUEST_EXPORTCONTACTS = 3;

  private static final String[] PERMISSION_EXPORTCONTACTS = new String[] {"android.permission.READ_CONTACTS"};

  private ExportFragmentPermissionsDispatcher() {
  }

  static void exportContactsWithCheck(@NonNull ExportFragment target) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_EXPORTCONTACTS)) {
      target.exportContacts();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_EXPORTCONTACTS)) {
        target.showReadContactPermissionRationale(new ExportContactsPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_EXPORTCONTACTS, REQUEST_EXPORTCONTACTS);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ExportFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_EXPORTCONTACTS:
        // For apps targeting below API 23 the grant results are not relied on. The permission is
        // checked directly instead, and a missing one ends in the denial dialog.
        if (target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils
            .hasSelfPermissions(target.getActivity(), PERMISSION_EXPORTCONTACTS)) {
          target.showContactsPermissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.exportContacts();
        } else {
          // With no rationale due, the refusal goes to the settings dialog; otherwise the plain
          // denial dialog shows.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_EXPORTCONTACTS)) {
            target.showEnableContactPermissionFromSettings();
          } else {
            target.showContactsPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * The weak reference lets the fragment be collected while a dialog still holds this request, and
   * both methods then do nothing.
   */
  private static final class ExportContactsPermissionRequest implements PermissionRequest {
    private final WeakReference<ExportFragment> weakTarget;

    private ExportContactsPermissionRequest(ExportFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ExportFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_EXPORTCONTACTS, REQUEST_EXPORTCONTACTS);
    }

    @Override
    public void cancel() {
      ExportFragment target = weakTarget.get();
      if (target == null) return;
      target.showContactsPermissionDenied();
    }
  }
}
