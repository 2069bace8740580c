/*
 * Hosts the import screen, which shows either the camera controls or the buy and restore controls
 * depending on premium status. It starts contact fetches from a scanned QR code or from a typed
 * backup code. Scan and code-entry clicks go through ImportFragmentPermissionsDispatcher, which
 * calls back scanQRCode or importContactsViaCode and the rationale and settings dialogs here. A
 * scan returns via onActivityResult to onQRCodeResult, which hands the code to a
 * FetchContactsTask. Buy and restore first ask the host ActionBarActivity for a billing
 * connection, and a static field exposes the fragment only while it is resumed.
 */
package com.eldeza.c2x.presentation.view.actionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.vending.billing.extended.RestorePurchase;
import com.eldeza.c2x.MyApplication;
import com.eldeza.c2x.R;
import com.eldeza.c2x.googleplaybilling.GooglePlayBilling;
import com.eldeza.c2x.googleplaybilling.OnClientConnectionStatus;
import com.eldeza.c2x.presentation.QR.CameraActivity;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger;
import com.eldeza.c2x.presentation.task.FetchContactsTask;
import com.eldeza.c2x.presentation.utils.Utils;
import com.squareup.phrase.Phrase;

import permissions.dispatcher.PermissionRequest;

public class ImportFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ImportFragment";
    /**
     * Tags the camera activity's request so that onActivityResult ignores every other result.
     */
    private static final int QR_REQUEST_CODE = 12345;
    private Button btScanQR, btBuyPremium, btRestorePremium, btEnterCode;
    private RelativeLayout cameraView, buyPremiumView;
    private String importUrl;
    /**
     * Set in onResume and cleared in onPause, so getInstance returns null whenever no import
     * fragment is resumed.
     */
    private static ImportFragment instance;
    private RestorePurchase restorePurchase;
    private IAnalyticsLogger analyticsLogger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.test_import_layout, null);
        initializeControls(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analyticsLogger = MyApplication.getAnalyticsLogger(getActivity().getApplicationContext());
    }

    /**
     * Builds the RestorePurchase helper, wires all four buttons to onClick and finds the two
     * panels that updateUi toggles.
     */
    private void initializeControls(ViewGroup root) {
        restorePurchase = new RestorePurchase(getActivity());
        cameraView = root.findViewById(R.id.cameraView);
        buyPremiumView = root.findViewById(R.id.BuyPremiumView);
        btBuyPremium = root.findViewById(R.id.btImportBuyPremium);
        btBuyPremium.setOnClickListener(this);
        btRestorePremium = root.findViewById(R.id.btRestoreBuyPremium);
        btRestorePremium.setOnClickListener(this);

        btScanQR = root.findViewById(R.id.btImportScanQRCode);
        btScanQR.setOnClickListener(this);

        btEnterCode = root.findViewById(R.id.btEnterCode);
        btEnterCode.setOnClickListener(this);

        TextView versionTextView = root.findViewById(R.id.text_view_version);
        String ver = "2.4.6";
        versionTextView.setText(ver);
    }

    /**
     * Refreshes the panels from the host activity's state on every resume, so the host must be an
     * ActionBarActivity. A gift counts as premium whatever isPremium says.
     */
    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        ActionBarActivity a = (ActionBarActivity) getActivity();

        if (a.isGift()) {
            updateUi(true);
        } else {
            updateUi(a.isPremium());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        instance = null;
    }

    static ImportFragment getInstance() {
        return instance;
    }

    /**
     * Exactly one of the two panels is visible afterwards. Premium shows the camera panel and
     * hides the buy panel, and the reverse holds otherwise.
     */
    private void updateUi(boolean premium) {
        if (premium) {
            showPremiumControls(true);
            showFreemiumControls(false);
        } else {
            showFreemiumControls(true);
            showPremiumControls(false);
        }
    }

    private void showPremiumControls(boolean flag) {
        if (flag){
            cameraView.setVisibility(View.VISIBLE);
        } else {
            cameraView.setVisibility(View.GONE);
        }
    }

    private void showFreemiumControls(boolean flag) {
        if (flag){
            buyPremiumView.setVisibility(View.VISIBLE);
        } else {
            buyPremiumView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a successful scan. A code containing the backup host is cut to the text after its
     * last slash, so a value ending in /AB12CD34 gives AB12CD34 for the fetch task. Any other code
     * shows the invalid dialog with the help link filled into the message's help_url placeholder,
     * and Scan again reopens the camera.
     */
    void onQRCodeResult(Intent data) {
        importUrl = data.getStringExtra("code");

        if (importUrl.contains("https://contacts-backup.example")) {
            String urlcode = importUrl.substring(importUrl.lastIndexOf("/") + 1);
            FetchContactsTask fetchTask = new FetchContactsTask(getActivity());
            fetchTask.execute(urlcode);
        } else {
            String full_message = Phrase.from(getString(R.string.qr_code_expired))
                    .put("help_url","https://contacts-backup.example/help")
                    .format().toString();

            DialogUtils.showDialog(getString(R.string.invalid), full_message,
                    getString(R.string.scan_again), getString(R.string.cancel),
                    getActivity(), (dialog, which) -> startScanQRActivity(),
                    (dialogInterface, i) -> dialogInterface.dismiss());
        }
    }

    /**
     * Scan and code-entry clicks only reach their actions after the permission check. Buy and
     * restore need a billing connection, and failing to get one ends in the billing-not-available
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btEnterCode:
                analyticsLogger.logEnterCodeButtonClicked();
                ImportFragmentPermissionsDispatcher.importContactsViaCodeWithCheck(this);
                break;
            case R.id.btImportScanQRCode:
                analyticsLogger.logScanQRCodeButtonClicked();
                ImportFragmentPermissionsDispatcher.scanQRCodeWithCheck(this);
                break;

            case R.id.btImportBuyPremium:
                analyticsLogger.logBuyImportFeatureButtonClicked();
                // Without a connection only a toast shows and billing is not contacted.
                if (!Utils.isInternetOn(getActivity())) {
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    ActionBarActivity activity = (ActionBarActivity) getActivity();
                    activity.checkBilling(new OnClientConnectionStatus() {
                        @Override
                        public void onConnect() {
                            activity.onBuyPremiumNew();
                        }

                        @Override
                        public void onError() {
                            DialogUtils.showDialog(
                                    getString(R.string.error),
                                    getString(R.string.billing_not_available),
                                    activity
                            );
                        }
                    });
                }
                break;

            case R.id.btRestoreBuyPremium:
                analyticsLogger.logRestoreImportFeatureButtonClicked();
                ActionBarActivity activity = (ActionBarActivity) getActivity();
                activity.checkBilling(new OnClientConnectionStatus() {
                    @Override
                    public void onConnect() {
                        // The purchase check's result repaints the panels, so a restored purchase
                        // reveals the camera controls.
                        GooglePlayBilling.INSTANCE.checkPurchases(premium -> updateUi(premium));
                    }

                    @Override
                    public void onError() {
                        DialogUtils.showDialog(
                                getString(R.string.error),
                                getString(R.string.billing_not_available),
                                activity
                        );
                    }
                });
                break;
        }
    }

    private void showExpiredQRDialog() {
        String full_message = Phrase.from(getString(R.string.qr_code_expired))
                .put("help_url","https://contacts-backup.example/help")
                .format().toString();

        DialogUtils.showDialog(getString(R.string.invalid), full_message, getString(R.string.scan_again),
                getString(R.string.cancel), getActivity(), (dialog, which) -> startScanQRActivity(),
                (dialogInterface, i) -> dialogInterface.dismiss());
    }


    void showCameraPermissionRationale(PermissionRequest request) {
        DialogUtils.showDialog(getString(R.string.permission_title_required),
                getString(R.string.permission_rationale_camera_contacts),
                getString(R.string.action_ok), getString(R.string.action_cancel), getActivity(),
                (dialog, which) -> request.proceed(), (dialog, which) -> request.cancel());
    }


    /**
     * Called by the dispatcher when a rationale is due for the contacts permissions. OK requests
     * them from the system, and Cancel leaves the screen unchanged.
     */
    void showWriteContactPermissionRationale(PermissionRequest request) {
        DialogUtils.showDialog(getString(R.string.permission_title_required),
                getString(R.string.permission_rationale_write_contacts),
                getString(R.string.action_ok), getString(R.string.action_cancel), getActivity(),
                (dialog, which) -> request.proceed(), (dialog, which) -> request.cancel());
    }

    /**
     * Called by the dispatcher when the scan permissions are refused and no rationale is due.
     */
    void showEnableCameraPermissionFromSettings() {
        DialogUtils.showCameraContactPermissionFromSettingsDialog(getActivity());
    }

    /**
     * Called by the dispatcher when the contacts permissions for code entry are refused and no
     * rationale is due.
     */
    void showEnableContactPermissionFromSettings() {
        DialogUtils.showContactsPermissionFromSettingDialog(getActivity());
    }


    /**
     * Runs once the camera and contacts permissions are held. A missing connection ends in a toast
     * and a missing camera in a dialog, and in both cases the camera activity is not started.
     */
    void scanQRCode() {
        if (!Utils.isInternetOn(getContext())) {
            Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isCameraAvailable(getContext())) {
            String noCameraMessage = getResources().getString(R.string.no_camera_message);
            DialogUtils.showDialog(getString(R.string.cannot_scan), noCameraMessage, getActivity());
            return;
        }

        startScanQRActivity();
    }

    /**
     * Builds a one-line text field whose filter stops input at 8 characters and shows it in a
     * dialog with only an OK button. On OK the keyboard is hidden, all spaces are removed, and the
     * remaining code is checked before any fetch.
     */
    void importContactsViaCode() {
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(getString(R.string.hint_enter_import_code_here));

        InputFilter[] FilterArray_c2x_backup_code = new InputFilter[1];
        FilterArray_c2x_backup_code[0] = new InputFilter.LengthFilter(8);
        input.setFilters(FilterArray_c2x_backup_code);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.import_by_backup_code);
        builder.setMessage(R.string.enter_8_char_code);
        builder.setView(input);

        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
            String shortcode = input.getText().toString().replaceAll(" ", "");
            // The filter already keeps the length at 8 or under, so in practice only an empty
            // result fails. Typing AB 12 CD gives AB12CD, six characters, which is fetched, while
            // a field of only spaces becomes empty and gets the toast.
            if (shortcode.length() > 0 && shortcode.length() <= 8) {
                FetchContactsTask fetchTask = new FetchContactsTask(getActivity());
                fetchTask.execute(shortcode);
            } else
                Toast.makeText(getActivity(), R.string.enter_8_char_code, Toast.LENGTH_LONG).show();
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses QR_REQUEST_CODE so the camera's result comes back to onActivityResult here.
     */
    private void startScanQRActivity() {
        startActivityForResult(new Intent(getActivity(), CameraActivity.class), QR_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan is ignored; only RESULT_OK passes the data on.
        if (requestCode == QR_REQUEST_CODE)
            if (resultCode == Activity.RESULT_OK) {
                onQRCodeResult(data);
            }
    }

    /**
     * The superclass sees the result first; the dispatcher then matches the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // As with export, the dispatcher runs the scan or the code entry on a grant, once.
        ImportFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }
}
