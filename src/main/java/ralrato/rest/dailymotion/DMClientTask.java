/*
 * Runs one Dailymotion request, chosen by the task ID, and reports the outcome to a
 * DMClientListener. onPreExecute may show a blocking progress dialog. doInBackground checks
 * connectivity and enqueues a Retrofit call built from the String params. Retrofit later calls
 * onResponse or onFailure, which forward the result to the listener and close the dialog. Since
 * doInBackground returns as soon as the call is queued, onPostExecute acts only on the offline
 * case.
 */
package ralrato.rest.dailymotion;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrato.free.hd.video.downloader.R;

import ralrato.model.dailymotion.DMHomepageVideoModel;
import ralrato.model.dailymotion.DMSearchModel;
import ralrato.model.dailymotion.data.DMVideoInfoModel;
import ralrato.utilities.CheckNetwork;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DMClientTask extends AsyncTask<String, String, String> implements Callback {

    /**
     * Both limits are in seconds and are applied in sendRequest to connecting and to each read.
     */
    public static final int    CONNECT_TIMEOUT       = 30;
    public static final int    READ_TIMEOUT          = 30;

    /**
     * Either base URL can be replaced through a system property. Retrofit's baseUrl throws
     * IllegalArgumentException unless the value ends with a slash, as both defaults do.
     */
    private String             DAILYMOTION_API_URL  = System.getProperty("dailymotion.api.url", "https://api.dailymotion.com/");
    private String             DAILYMOTION_BASE_URL =  System.getProperty("dailymotion.base.url", "https://www.dailymotion.com/");

    private OkHttpClient       okHttpClient;
    private Retrofit           retrofitApi;
    private DMRetrofitService retrofitService;
    private Context            context;
    private  DMClientListener dmClientListener;
    private ProgressDialog     progressDialog;
    private CheckNetwork checkNetwork;
    private int                taskID;
    private boolean            isProgressShow;

    public DMClientTask(Context context, DMClientListener dmClientListener,
                          int taskID, boolean isProgressShow) {
        this.context = context;
        this.dmClientListener = dmClientListener;
        this.taskID = taskID;
        this.isProgressShow = isProgressShow;
        checkNetwork = CheckNetwork.getInstance(this.context);
        // Without isProgressShow the dialog is never created, and progressShow and progressDismiss
        // do nothing because it stays null.
        if (isProgressShow) {
            progressDialog = new ProgressDialog(context, R.style.ProgressTheme);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The catch lets the task continue if the dialog cannot be shown.
        try {
            progressShow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
         // With no network or null params nothing is sent. Without network the result is the
         // error text, which onPostExecute shows and hands to the listener.
         boolean isOnline = checkNetwork.isInternetAvailable();
         if (isOnline &&  params != null) {
            sendRequest(params);
        }
        return isOnline ? null : context.getString(R.string.networkError);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The result tells whether doInBackground found no network, whatever the network is now.
        if (result != null) {
            // no request was sent, so nothing else will close the dialog
            progressDismiss();
            showConnectionToast();
            dmClientListener.onError(new Throwable(result), taskID);
        }
    }

    private void sendRequest(String... params) {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).build();

        // metadata requests go to the website host, the rest to the API host
        retrofitApi = new Retrofit.Builder().baseUrl(  (taskID == DMConstants.TASK_GET_META_DATA) ?  DAILYMOTION_BASE_URL : DAILYMOTION_API_URL )
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Each run builds its own client and service. enqueue returns at once and later delivers
        // to onResponse or onFailure on this task.
        retrofitService = retrofitApi.create(DMRetrofitService.class);
        Call call = null;
        switch(taskID){
            case DMConstants.TASK_GET_HOME_PAGE_VIDEOS:
                // The params are channel, page, limit and flags, in that order. For example, news,
                // 2, 10 gives videos?channel=news&page=2&limit=10 plus flags. Non-numeric page or
                // limit text makes parseInt throw before anything is sent. A wrong count sends
                // nothing and only closes the dialog.
                if (params.length == 4) {
                    Call<DMHomepageVideoModel> homepageCall = retrofitService.getHomepageFromDailymotion(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), params[3]);
                    homepageCall.enqueue                   (this);

                } else {
                    progressDismiss();
                }
                break;
            case DMConstants.TASK_SEARCH_DAILYMOTION:
                // Search uses the same order with the search text first. valueOf and parseInt
                // yield the same int here.
                if (params.length == 4) {
                    Call<DMSearchModel> searchCall = retrofitService.searchVideoFromDailymotion(params[0], Integer.valueOf(params[1]), Integer.parseInt(params[2]), params[3]);
                    searchCall.enqueue(this);
                } else {
                    progressDismiss();
                }
                break;
            case DMConstants.TASK_GET_META_DATA:
                if (params.length == 1) {
                    call = retrofitService.getMetaDataFromDailymotion(params[0]);
                    call.enqueue(this);
                } else {
                    progressDismiss();
                }
                break;
        }

    }

    private void progressShow() {
        if (context != null && progressDialog != null) {
            if ( isProgressShow) {
                progressDialog.show();
            }
        }
    }

    /**
     * It does nothing when no dialog exists or the dialog is already hidden, so repeated calls on
     * several exit paths have no further effect.
     */
    private void progressDismiss() {
        if (context != null && progressDialog != null ) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    //get callback when any response comes from server
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) {

        // A 2xx status counts as success. The body is the Gson-parsed model for the task ID
        // (DMHomepageVideoModel, DMSearchModel or DMVideoInfoModel), passed as Object for the
        // listener to cast.
        if (response.isSuccessful()){
            dmClientListener.onSuccess(call, response.body(), taskID);
            progressDismiss();
        }else{
            // The error body is not read, so the listener gets only this fixed message.
            dmClientListener.onError(new Throwable("Response Not Successful."), taskID);
            progressDismiss();
        }
    }

    protected void showConnectionToast() {
        Toast.makeText(context, context.getString(R.string.networkError),
                Toast.LENGTH_SHORT).show();
    }

    //get callback when any exception comes after sending request
    @SuppressWarnings("unchecked")
    @Override
    public void onFailure(Call call, Throwable t) {
        // Retrofit calls this for I/O failures such as a timeout, and when Gson cannot parse the
        // body into the expected model.
        dmClientListener.onError(t, taskID);
        progressDismiss();
    }

}
