/*
 * Sends a list of contacts and a user email to a server. export checks its input and connectivity,
 * holds a Wi-Fi lock and calls exportToServer. That method fills a Request, serializes it with
 * Gson and passes the UTF-8 bytes to WebUtils.sendToServer.
 */
package com.eldeza.c2x.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.eldeza.c2x.BusinessException;
import com.eldeza.c2x.domainObject.Contacts;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

public class RemoteExporter implements Exporter
{
    @Override
    public void export( List<Contacts> contactList, final String userEmail, Context context ) throws IOException
    {
        // The empty-list check runs first so an empty list gets its own message; a null list
        // passes it and is caught by the next check.
        if ( contactList != null && contactList.size() == 0 )
            throw new BusinessException( "There are no contacts to export." );

        if ( contactList == null || userEmail == null || context == null )
            throw new BusinessException("Can't export,  context, contactlist or userEmail is null");

        if ( Utils.isInternetOn( context ) == false )
            throw new BusinessException( "Internet not connected, Please check your internet connectivity.");

        final WifiManager.WifiLock wifiLock;
        WifiManager wifiManager =(WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        wifiLock = wifiManager.createWifiLock( "wifilock contacts to excel" );
        wifiLock.acquire();

        try
        {
            exportToServer(contactList, userEmail, context);
        }
        catch( IOException ioExp )
        {
            throw ioExp;
        }
        catch( BusinessException bizExp )
        {
            throw bizExp;
        }
        finally
        {
            // Runs whether the send succeeds or throws, and releases the lock only if it is still
            // held.
            if ( wifiLock.isHeld() )
                wifiLock.release();
        }
    }

    void exportToServer(List<Contacts> contactList, String userEmail, Context context) throws IOException {
        Request finalRequest = new Request();
        finalRequest.setApiKey( WebUtils.getApiKey() );
        finalRequest.setContacts( contactList );
        finalRequest.setEmail( userEmail );

        boolean informForUpdates = Utils.shouldInformFutureProducts( context );
        finalRequest.setAddForUpdates( informForUpdates );

        Gson gson = new Gson();
        String requestBody = gson.toJson( finalRequest );
        // getBytes with a charset name can throw UnsupportedEncodingException, an IOException,
        // which the throws clause passes on.
        byte[] requestBinary =  requestBody.getBytes( "UTF8" );

        WebUtils.sendToServer(requestBinary);
    }
}
