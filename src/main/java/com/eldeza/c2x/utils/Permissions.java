/*
 * Checks Android runtime permissions for one activity and asks the system for any that are
 * missing. Each check returns true only if everything is already granted. Otherwise it starts the
 * request and returns false at once. The user's answer arrives later in the activity's
 * onRequestPermissionsResult with the matching request code.
 */
package com.eldeza.c2x.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions
{
    /**
     * Request codes that let the activity tell which request a result belongs to.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    public static final int CONTACTS_WRITE_PERMISSION_REQUEST_CODE = 101;
    public static final int CONTACTS_READ_PERMISSION_REQUEST_CODE = 102;
    public static final int CONTACTS_READ_WRITE_PERMISSION_CODE = 103;
    private Activity activity;

    public Permissions( Activity activity )
    {
        this.activity = activity;
    }

    public boolean checkCameraPermission()
    {
        return checkPermission( Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE );
    }

    public boolean checkContactsWritePermission()
    {
        return checkPermission( Manifest.permission.WRITE_CONTACTS, CONTACTS_WRITE_PERMISSION_REQUEST_CODE );
    }

    public boolean checkContactsReadPermissions()
    {
        return checkPermission( Manifest.permission.READ_CONTACTS, CONTACTS_READ_PERMISSION_REQUEST_CODE );
    }

    /**
     * Reading and writing are checked together. If either is missing, both are requested in one
     * dialog under code 103, even if one was already granted.
     */
    public boolean checkContactsReadWritePermission()
    {
        int hasReadContactPermission = ContextCompat.checkSelfPermission( activity, Manifest.permission.READ_CONTACTS );
        int hasWriteContactPermission = ContextCompat.checkSelfPermission( activity, Manifest.permission.WRITE_CONTACTS );
        if ( hasReadContactPermission != PackageManager.PERMISSION_GRANTED || hasWriteContactPermission != PackageManager.PERMISSION_GRANTED )
        {
            String[] permissions = { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
            ActivityCompat.requestPermissions( activity, permissions, CONTACTS_READ_WRITE_PERMISSION_CODE );
            return false;
        }

        return true;
    }

    /**
     * Shared by the single-permission checks, which differ only in permission name and request
     * code.
     */
    private boolean checkPermission( String permissionFor, int permissionRequestCode )
    {
        int hasPermission = ContextCompat.checkSelfPermission( activity, permissionFor );
        if ( hasPermission != PackageManager.PERMISSION_GRANTED )
        {
            String[] permissions = { permissionFor };
            ActivityCompat.requestPermissions( activity, permissions, permissionRequestCode );
            return false;
        }

        return true;
    }
}
