/*
 * Shows the winners list fetched through RestManager. The first onCreateView sets up the adapter
 * and starts the request. The progress bar stays until the request ends; then either the adapter
 * gets the data or the error text appears. Being offline, a transport failure, an HTTP error and
 * an unsuccessful body all end in the same error state. The request is cancelled when the view is
 * destroyed. A view in the host activity is hidden from onResume until this fragment is destroyed.
 */
package com.lanravik.crbt2.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanravik.crbt2.BaseFragment;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.adapters.AdapterWinners;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.models.WinnerTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.ConnectionDetect;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;

import java.util.ArrayList;

public class FragmentWinnersList extends BaseFragment
{
    AdapterWinners adapter;
    /**
     * Kept so onDestroyView can cancel a request still in flight.
     */
    private Call<ResponseTo<ArrayList<WinnerTo>>> callGetWinners;
    ProgressBar progressbarLoading;
    RecyclerView recyclerviewWinners;
    RestManager restManager;
    TextView textviewError;
    View view;

    private void findViews(View view)
    {
        this.recyclerviewWinners = ((RecyclerView)view.findViewById(R.id.recyclerview_winners_list));
        this.textviewError = ((TextView)view.findViewById(R.id.txtview_winners_list_error));
        this.progressbarLoading = ((ProgressBar)view.findViewById(R.id.prgbar_winners_loading));
    }

    private void initData()
    {
        // While offline no request is sent, and the method goes on to the error state at its end.
        if (ConnectionDetect.isConnected(getContext()))
        {
            this.callGetWinners = this.restManager.getWinners();
            // enqueue runs the request in the background, and on Android Retrofit delivers the
            // callbacks on the main thread, so the views are changed directly.
            this.callGetWinners.enqueue(new Callback<ResponseTo<ArrayList<WinnerTo>>>()
            {
                public void onFailure(Call<ResponseTo<ArrayList<WinnerTo>>> call, Throwable throwable)
                {
                    // A cancelled call needs no error state
                    if (!call.isCanceled())
                    {
                        FragmentWinnersList.this.progressbarLoading.setVisibility(View.GONE);
                        FragmentWinnersList.this.textviewError.setVisibility(View.VISIBLE);
                    }
                }

                public void onResponse(Call<ResponseTo<ArrayList<WinnerTo>>> call, Response<ResponseTo<ArrayList<WinnerTo>>> response)
                {
                    // An error status shows the error text, as a failure does.
                    if (response.isSuccessful()) {
                        // A successful HTTP status can still carry an unsuccessful flag in the
                        // body, which also shows the error text.
                        if (!response.body().isSuccessful())
                        {
                            FragmentWinnersList.this.progressbarLoading.setVisibility(View.GONE);
                            FragmentWinnersList.this.textviewError.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // On success the error text stays hidden and only the progress bar
                            // goes away; notifyDataSetChanged redraws the whole list with the new
                            // data.
                            FragmentWinnersList.this.adapter.setWinners(response.body().getData());
                            FragmentWinnersList.this.adapter.notifyDataSetChanged();
                            FragmentWinnersList.this.progressbarLoading.setVisibility(View.GONE);
                        }
                    } else {
                        FragmentWinnersList.this.progressbarLoading.setVisibility(View.GONE);
                        FragmentWinnersList.this.textviewError.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Returning here keeps the offline error lines below from running once the request is
            // queued.
            return;
        }
        this.progressbarLoading.setVisibility(View.GONE);
        this.textviewError.setVisibility(View.VISIBLE);
    }

    private void initViews()
    {
        // The adapter starts empty and is filled when the response arrives.
        this.adapter = new AdapterWinners();
        this.recyclerviewWinners.setAdapter(this.adapter);
        this.recyclerviewWinners.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (this.view == null)
        {
            this.view = inflater.inflate(R.layout.fragment_crbt_winners_list, container, false);
            Utils.overrideFonts(getContext(), this.view, Typefaces.get(getContext(), "iransans"));
            // restManager has to exist before initData calls getWinners.
            this.restManager = new RestManager(getContext());
            findViews(this.view);
            initViews();
            // initData runs after initViews because its callback uses the adapter.
            initData();
        }
        return this.view;
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Shows again the activity view that onResume hides, so it stays hidden from resume until
        // this fragment is destroyed.
        getActivity().findViewById(R.id.txtview_ad_viewer_disable).setVisibility(View.VISIBLE);
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // callGetWinners stays null when initData ran offline. A cancelled call reaches onFailure,
        // whose isCanceled check leaves the views as they are.
        if (this.callGetWinners != null) {
            this.callGetWinners.cancel();
        }
    }

    public void onResume()
    {
        super.onResume();
        getActivity().findViewById(R.id.txtview_ad_viewer_disable).setVisibility(View.GONE);
    }
}
