/*
 * Takes an email address from the user and, once every gate passes, starts a ReadContactsTask with
 * it. An export click is logged, then checked in order against the data-disclosure checkbox, the
 * email format, the READ_CONTACTS permission via ExportFragmentPermissionsDispatcher, network
 * access and a confirmation dialog that shows the address. The dispatcher calls back into the
 * package-private methods here, both for exportContacts and for the rationale, denial and settings
 * dialogs. The analytics logger is only set in onActivityCreated, so click handling relies on that
 * having run.
 */
package com.eldeza.c2x.presentation.view.actionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.eldeza.c2x.MyApplication;
import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger;
import com.eldeza.c2x.presentation.task.ReadContactsTask;
import com.eldeza.c2x.presentation.utils.EmailFetcher;
import com.eldeza.c2x.presentation.utils.Utils;

import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

public class ExportFragment extends Fragment implements View.OnClickListener {

    private EditText etEmailAddress;
    private Button btExport;
    private TextView textViewDataDisclosure;
    private CheckBox checkBoxDataDisclosure;
    private ReadContactsTask contactsTask = null;
    private String strEmail;
    private List<Map<String, String>> contacts;
    private IAnalyticsLogger analyticsLogger;

    public static String progress_msg;
    boolean doneReading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.test_export_layout, null);
        initializeControls(root);

        return root;
    }

    /**
     * onClick logs every click through this logger, so it has to be set before the first click
     * arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analyticsLogger = MyApplication.getAnalyticsLogger(getActivity().getApplicationContext());
    }

    /**
     * The disclosure checkbox starts unticked each time the view is built. The disclosure text is
     * rendered as HTML so that its markup shows as formatting.
     */
    private void initializeControls(ViewGroup root) {

        String ver = "2.4.6";
        TextView versionTextView = (TextView) root.findViewById(R.id.text_view_version);
        versionTextView.setText(ver);

        etEmailAddress = (EditText) root.findViewById(R.id.etEmail);

        btExport = (Button) root.findViewById(R.id.btExport);
        btExport.setOnClickListener(this);

        textViewDataDisclosure = root.findViewById(R.id.textViewDataDisclosure);
        textViewDataDisclosure.setOnClickListener(this);

        checkBoxDataDisclosure = root.findViewById(R.id.checkboxDataDisclosure);
        checkBoxDataDisclosure.setChecked(false);

        // API 24 and later take an explicit mode flag; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewDataDisclosure.setText(Html.fromHtml(getResources().getString(R.string.text_data_disclosure), Html.FROM_HTML_MODE_LEGACY));
        } else {
            textViewDataDisclosure.setText(Html.fromHtml(getResources().getString(R.string.text_data_disclosure)));
        }

        // enter into the edittext the user's email
        String userEmail = EmailFetcher.getUserEmail(getActivity());
        // A null result leaves the field empty; otherwise the cursor is put after the last
        // character.
        if (userEmail != null) {
            etEmailAddress.setText(userEmail);
            etEmailAddress.setSelection(etEmailAddress.getText().length());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btExport:
                analyticsLogger.logExportButtonClick();
                this.exportContactsWithCheck();
                break;
            case R.id.textViewDataDisclosure:
                analyticsLogger.logUserDataPolicyButtonClicked();
                DialogUtils.showDataDisclosureDialog(getActivity());
                break;
        }
    }

    /**
     * Hides the keyboard, then checks the trimmed text and reports a failure by toast. An empty or
     * spaces-only field fails and keeps its text, while text that Utils.isEmailAddress rejects
     * fails and is cleared.
     */
    private boolean isValidEmail() {
        hideKeyboard();
        String strEmail = etEmailAddress.getText().toString().trim();
        if (strEmail.length() == 0) {
            Toast.makeText(getActivity(), R.string.no_email_address, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!Utils.isEmailAddress(strEmail)) {
            Toast.makeText(getActivity(), R.string.invalid_email_address, Toast.LENGTH_SHORT).show();
            etEmailAddress.setText("");
            return false;
        }

        return true;
    }

    /**
     * An unticked checkbox only shows the confirmation-needed dialog. A ticked one validates the
     * email, and only a valid address reaches the permission check.
     */
    private void exportContactsWithCheck() {
        if (checkBoxDataDisclosure.isChecked()) {
            if (isValidEmail()){
                ExportFragmentPermissionsDispatcher.exportContactsWithCheck(this);
            }
        } else {
            DialogUtils.showDialog(getString(R.string.user_data_confirmation_dialog_title),
                    getString(R.string.user_data_confirmation_dialog_message), getActivity());
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etEmailAddress.getWindowToken(), 0);
    }

    /**
     * Called by the dispatcher when a rationale is due. OK goes on to the system permission
     * prompt, and Cancel ends in the denial dialog.
     */
    void showReadContactPermissionRationale(PermissionRequest request) {
        DialogUtils.showDialog(getString(R.string.permission_title_required),
                getString(R.string.permission_rational_contacts_read),
                getString(R.string.action_ok), getString(R.string.action_cancel), getActivity(),
                (dialog, which) -> request.proceed(), (dialog, which) -> request.cancel());
    }

    /**
     * Called by the dispatcher when the permission is refused and no rationale is due.
     */
    void showEnableContactPermissionFromSettings() {
        DialogUtils.showContactsPermissionFromSettingDialog(getActivity());
    }

    /**
     * Called after a refusal while a rationale is still due, after Cancel on the rationale dialog,
     * and when an app targeting below API 23 lacks the permission.
     */
    void showContactsPermissionDenied() {
        DialogUtils.showDialog(getString(R.string.permission_title_required),
                getString(R.string.permission_rational_contacts_read), getActivity());
    }

    /**
     * Reached only with READ_CONTACTS held, and it takes the field's current trimmed text. Without
     * a connection only a toast shows, so the user has to click export again.
     */
    void exportContacts() {
        String strEmail = etEmailAddress.getText().toString().trim();
        if (!Utils.isInternetOn(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        } else {
            confirmEmail(strEmail);
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap. OK executes a new
     * ReadContactsTask with the shown address and keeps it in contactsTask, and Cancel only closes
     * the dialog.
     */
    private void confirmEmail(final String email) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(email);
        builder.setTitle(R.string.confirm_email_title);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            contactsTask = new ReadContactsTask(getActivity(), email);
            contactsTask.execute();

        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The superclass sees the result first; the dispatcher then matches the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher calls exportContacts on a grant, once.
        ExportFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }
}
