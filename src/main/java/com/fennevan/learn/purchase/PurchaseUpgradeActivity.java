/*
 * Shows the upgrade screen: a toolbar with an up arrow, and a pager of two tabs, Purchased and
 * Available. The screen creates its own PurchaseBilling as it starts. That billing loads the
 * listing and the owned purchases into PurchaseManager, runs the purchase flow for launchPurchase,
 * takes activity results first and is disposed with the screen.
 */
package com.fennevan.learn.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.fennevan.learn.expertc.R;

/** The purchase screen: the purchased items and the items available in the store, on two tabs. */
public class PurchaseUpgradeActivity extends AppCompatActivity implements PurchaseAvailableFragment.OnFragmentInteractionListener,
        PurchaseDoneFragment.OnFragmentInteractionListener {

    PurchaseBilling billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_upgrade);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upgrade");

        // Billing is loaded before the pager is set, and the constructor also makes it the
        // instance that PurchaseBilling.getInstance returns.
        billing = new PurchaseBilling();
        billing.init(getApplicationContext(), this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new PurchasePagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Purchased"));
        tabLayout.addTab(tabLayout.newTab().setText("Available"));
        // The two listeners keep tabs and pages in step both ways: a tap turns the page, and a
        // swipe selects the tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    public void launchPurchase(Activity activity, String sku) {
        billing.purchaseItem(activity, sku);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing client takes the results of its own purchase requests; any other result goes
        // to the superclass.
        if (!billing.billingClient.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billing.billingClient.dispose();
    }
}
