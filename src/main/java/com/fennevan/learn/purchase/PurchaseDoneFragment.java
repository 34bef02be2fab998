/*
 * Lists the store's SKUs that the user already owns. When the view is built, it takes the
 * PurchaseManager instance and picks out each store.skuDetails entry whose SKU appears in
 * store.purchases. It binds that result to the list through PurchaseDoneAdapter and shows an
 * empty-state text when nothing matches. The host must implement the nested listener interface, or
 * attaching fails.
 */
package com.fennevan.learn.purchase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.learn.error.Purchase;
import com.fennevan.learn.error.SkuDetails;
import com.fennevan.learn.expertc.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment that shows completed purchases.
 */
public class PurchaseDoneFragment extends Fragment implements View.OnClickListener {


    private OnFragmentInteractionListener listener;

    PurchaseManager store;

    ArrayList<SkuDetails> allItems = null;

    ArrayList<Purchase> entitlements = null;

    public PurchaseDoneAdapter adapter;

    public TextView emptyText;
    public ListView listView;
    public ArrayList<SkuDetails> purchases;


    /**
     * Use with default Constructor
     */
    public PurchaseDoneFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_purchase_done, container, false);

        // store must be set before refreshList below, because loadPurchases and isPurchased read
        // its collections.
        store = PurchaseManager.getInstance();

        emptyText = (android.widget.TextView) view.findViewById(R.id.txtNoPurchases);

        listView = (android.widget.ListView) view.findViewById(R.id.listViewPurchaseDone);

        refreshList();

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a context that does not implement the listener fails at once with a
            // RuntimeException that names the context.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        System.out.println("attach frag");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Checks if the given SKU is present in the purchase list
     */
    public boolean isPurchased(String sku){
        // Linear scan of every purchase on each call, so a full load costs (number of skuDetails
        // entries) × (number of purchases) comparisons. Returns false when there are no purchases.
        for (int i = 0; i < store.purchases.size(); i++) {
            Purchase p =  store.purchases.get(i);

            if (p.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Rebuilds everything on each call: purchases is replaced and a new adapter is set, so no
     * earlier adapter state carries over.
     */
    public void refreshList(){
        loadPurchases();

        adapter =new PurchaseDoneAdapter(this.getActivity(), purchases);

        listView.setAdapter(adapter);


        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The empty text appears only when no known SKU is owned; otherwise it is removed from
        // layout with GONE.
        if(purchases.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
        }


    }

    public void loadPurchases(){

        purchases = new ArrayList<SkuDetails>();


        // Rows follow the iteration order of store.skuDetails. A purchase whose SKU has no entry
        // in skuDetails is never listed.
        for (Map.Entry<String, SkuDetails> entry : store.skuDetails.entrySet()){
            String key = entry.getKey();
            SkuDetails details = entry.getValue();

            if (isPurchased(details.getSku())) {
                Log.d("fennevan_expertc", "Purchased : " + details.getTitle());

                purchases.add(details);
            }
        }

    }



    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {

    }
}
