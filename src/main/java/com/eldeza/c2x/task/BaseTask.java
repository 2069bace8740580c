/*
 * Abstract AsyncTask base that adds no members of its own and passes all three type parameters
 * through unchanged.
 */
package com.eldeza.c2x.task;

import android.os.AsyncTask;

public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

}
