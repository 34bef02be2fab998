package com.fennevan.learn.purchase;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennevan.learn.error.SkuDetails;
import com.fennevan.learn.expertc.R;

import java.util.ArrayList;

/**
 * Fragment which contains the purchase items available in the Store.
 *
 * Items are loaded into the category selector from the purchase categories of the store.
 *
 * Once user selects the Purchase Category item, the SKUs associated with it are loaded into the Spinner.
 *
 * Selected Spinner Item is shown under the Spinner and the purchase button is then shown.
 * Click on the purchase button will trigger the In-App purchase process.
 *
 */
public class PurchaseAvailableFragment extends Fragment  implements View.OnClickListener{
    /**
     * Filled from PurchaseManager.getInstance() in onCreateView. populateCategories and loadSkus
     * read categories and skuDetails from it, so neither may run before onCreateView.
     */
    public PurchaseManager store;

    /** UI Controls **/
    public Spinner categorySpinner;
    public Spinner skuSpinner;

    public android.widget.LinearLayout purchaseLayout;
    public android.widget.TextView spinnerLabel;
    android.widget.TextView selectedItemName;
    android.widget.TextView selectedItemDesc;
    android.widget.TextView selectedItemPrice;
    android.widget.Button buyButton;

    public String selectedSku;
    ArrayAdapter categoryAdapter;
    ArrayAdapter skuAdapter;
    /**
     * Only content of the SKU spinner while position 0 of the category spinner is selected.
     */
    String [] placeholderItems = new String[] {"Please select a Purchase Catgeory first"};


    private OnFragmentInteractionListener mListener;

    public PurchaseAvailableFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_purchase_available, container, false);

        store = PurchaseManager.getInstance();

        selectedItemName = (android.widget.TextView) view.findViewById(R.id.txtPurchaseItemSelected);
        selectedItemDesc = (android.widget.TextView) view.findViewById(R.id.txtItemSelectedDesc);
        selectedItemPrice = (android.widget.TextView) view.findViewById(R.id.txtSelectedItemPrice);
        spinnerLabel = (android.widget.TextView) view.findViewById(R.id.txtPurchaseItemSpinner);


        buyButton = (android.widget.Button) view.findViewById(R.id.btnPurchaseNow);
        buyButton.setOnClickListener(this);

        purchaseLayout = (LinearLayout) view.findViewById(R.id.layoutPurchase2);

        categorySpinner = (android.widget.Spinner) view.findViewById(R.id.spinnerPurchaseCategory);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // An item was selected. You can retrieve the selected item using
                // parent.getItemAtPosition(pos)
                String item = parent.getItemAtPosition(pos).toString();

                // Clears the old selection before loading the new category. A category change then
                // never leaves the previous SKU set for the buy button, and loadSkus may set
                // selectedSku again.
                hideSelectedItem();
                loadSkus(pos, item);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        skuSpinner = (android.widget.Spinner) view.findViewById(R.id.spinnerPurchaseAvailable);
        skuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Position 0 counts as no choice. Any other position is cast to PurchaseSku, so the
            // SKU adapter must hold PurchaseSku objects there.
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // An item was selected. You can retrieve the selected item using
                // parent.getItemAtPosition(pos)

                if (pos == 0) {
                    hideSelectedItem();
                } else {
                    //Spinner item actually points to a SKU
                    PurchaseSku item = (PurchaseSku) skuSpinner.getSelectedItem();

                    showSelectedItem(item.title, item.description, item.price);

                    selectedSku = item.sku;
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Details and buy button stay hidden until a SKU or an option-less category is chosen.
        hideSelectedItem();

        populateCategories();

        return view;
    }

    /**
     * List out the top level purchase items
     */
    public void populateCategories(){
        // Each category shows as its toString, which is PurchaseItem.name. loadSkus casts the
        // selected entry back to PurchaseItem, so categories must hold only PurchaseItem objects.
        categoryAdapter = new ArrayAdapter(this.getContext(), com.fennevan.learn.expertc.R.layout.cat_spinner_item, store.categories.toArray());
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
    }

    public void showSelectedItem(String titles, String description, String price){


            selectedItemName.setText(titles);
            // The description is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            selectedItemDesc.setText(Html.fromHtml(description));
            selectedItemPrice.setText(price);

        selectedItemName.setVisibility(TextView.VISIBLE);
        selectedItemDesc.setVisibility(TextView.VISIBLE);
        selectedItemPrice.setVisibility(TextView.VISIBLE);
        buyButton.setVisibility(Button.VISIBLE);

    }

    public void hideSelectedItem(){
        // An empty string, not null, marks "nothing selected"; onClick passes it on unchanged.
        selectedSku = "";
        selectedItemName.setVisibility(TextView.INVISIBLE);
        selectedItemDesc.setVisibility(TextView.INVISIBLE);
        selectedItemPrice.setVisibility(TextView.INVISIBLE);
        buyButton.setVisibility(Button.INVISIBLE);
    }

    public void hideSkuSpinners(){
        spinnerLabel.setVisibility(TextView.INVISIBLE);
        skuSpinner.setVisibility(Spinner.INVISIBLE);

        // The outer layout is GONE, so it takes no space. The label and spinner inside it are only
        // made INVISIBLE.
        purchaseLayout.setVisibility(LinearLayout.GONE);
    }


    public void showSkuSpinners(){
        purchaseLayout.setVisibility(LinearLayout.VISIBLE);

        spinnerLabel.setVisibility(TextView.VISIBLE);
        skuSpinner.setVisibility(Spinner.VISIBLE);
    }


    /**
     * Rebuilds the SKU spinner for category position pos. The category is read from
     * categorySpinner, not from item.
     */
    public void loadSkus(int pos, String item){
        skuAdapter = null;

        com.fennevan.learn.purchase.PurchaseItem i = (com.fennevan.learn.purchase.PurchaseItem) categorySpinner.getSelectedItem();

        // Position 0 of the category list counts as no category.
        if (pos==0){
            //No Category selected
            skuAdapter = new ArrayAdapter(this.getContext(), com.fennevan.learn.expertc.R.layout.cat_spinner_item, placeholderItems);

            hideSelectedItem();

        } else {
            //Valid Category is Selected
            ArrayList<com.fennevan.learn.purchase.PurchaseSku> options = i.options;

            // A category without options is itself the product. This needs store.skuDetails to
            // hold an entry for i.sku, since its title, description and price are read directly.
            if (options.size()==0){
                //Without options the category itself is the SKU to purchase
                SkuDetails selectedItem = store.skuDetails.get(i.sku);

                // Set after the listener's hideSelectedItem, so this value is what the buy button
                // sends.
                selectedSku = i.sku;

                hideSkuSpinners();

                Log.d("fennevan_expertc", "Purchase : selected SKU " + i.sku + "," + selectedItem);
            showSelectedItem(selectedItem.getTitle(), selectedItem.getDescription(), selectedItem.getPrice());
            } else {

                showSkuSpinners();

                skuAdapter = new ArrayAdapter(this.getContext(), com.fennevan.learn.expertc.R.layout.cat_spinner_item, options.toArray());
                skuAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        }
        // In the option-less branch skuAdapter is still null here, so the hidden SKU spinner is
        // emptied.
        skuSpinner.setAdapter(skuAdapter);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Skipped when getActivity() returns null; onResume() locks portrait and onPause() returns
        // to full-sensor rotation, so the two stay paired.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The containing context must implement OnFragmentInteractionListener, otherwise attaching
        // throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Casts this.getContext() to PurchaseUpgradeActivity, so this fragment works only inside that activity.
     */
    @Override
    public void onClick(View v) {
        //Proceed to make the in-app purchase
        ((PurchaseUpgradeActivity) this.getContext()).launchPurchase(this.getActivity(), selectedSku);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
