/*
 * The only page of the other-products pager. On each start it runs a background task that asks the
 * host OtherProductsActivity for the product list, then shows the list through a ProductAdapter on
 * the UI thread. onAttach requires the host to implement OnFragmentInteractionListener. The task
 * is cancelled in onStop and onDestroy so it does not update a fragment that has gone.
 */
package com.fennevan.learn.otherproducts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;

import java.util.ArrayList;

public class ProductsFragment extends Fragment
{
    private OnFragmentInteractionListener listener;
    public ChapterStore contentManager;
    public DatabaseHelper database;
    public ListView listView;
    public AsyncTask<Void, Void, Integer> loadTask = null;
    public ArrayList<ProductItem> products;
    public ProductAdapter adapter;


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the page, fetches the ChapterStore and DatabaseHelper singletons, and finds the
     * list view that the load task fills.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View topicsView = inflater.inflate(R.layout.fragment_other_products, container, false);
        contentManager = ChapterStore.getInstance();
        database = DatabaseHelper.getInstance(getContext());
        listView = (ListView)topicsView.findViewById(R.id.listViewOtherProducts);
        return topicsView;
    }

    /**
     * Creates and starts a new task on each call and keeps it in loadTask so the lifecycle methods
     * can cancel it.
     */
    void loadProducts()
    {
        Log.d("acmeapps_expertc", "Other Products update data started");
        loadTask = new AsyncTask<Void,Void,Integer>() {
            // Stays 0 when the task is cancelled or isAdded() is false. Becomes -1 when building the
            // list throws.
            int dataCount = 0;
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected Integer doInBackground(Void... params)
            {
                try {
                    if (!this.isCancelled()) {
                        // isAdded guards getContext, which returns null once the fragment is
                        // detached.
                        if (isAdded()) {
                            // getContext() must be an OtherProductsActivity. Otherwise the cast
                            // throws and the catch below sets -1.
                            products = ((OtherProductsActivity)getContext()).createProducts();
                            // A null list counts as 0 items.
                            dataCount = products != null? products.size() : 0;
                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    dataCount = -1;
                }
                return dataCount;
            }
            @Override
            protected void onPostExecute(Integer result) {
                Log.d("acmeapps_expertc", "Other Products update data : result : " + result);
                try {
                    if (!this.isCancelled()) {
                        // Only a positive count shows the list. A result of 0 (empty, cancelled or
                        // detached) or -1 (exception) leaves the list view unchanged.
                        if ((isAdded()) && (result > 0) && (products != null)) {
                            adapter = new ProductAdapter(getActivity(), products);
                            listView.setAdapter(adapter);
                            // Single choice mode lets the list keep one row checked.
                            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        loadTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checks the host type at attach time. The interface declares no methods, so this test is
        // its only effect.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a new load task each time onStart() runs. onStop() and onDestroy() cancel it.
        loadProducts();
    }

    @Override
    public void onStop() {
        super.onStop();
        if ((loadTask != null) && (!loadTask.isCancelled()))
        {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onStop(), this cancels even a task that is already cancelled.
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }


    public static interface OnFragmentInteractionListener
    {
    }
}
