/*
 * Empty, package-private AsyncTask base that the delete, fetch and read tasks extend.
 */
package com.eldeza.c2x.presentation.task;

import android.os.AsyncTask;

@SuppressWarnings("all")
abstract class BaseTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

}
