package com.fennevan.learn.purchase;

import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.error.Purchase;
import com.fennevan.learn.error.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's purchase state, as the billing service last reported it; it starts unpaid. */
public class PurchaseManager {

    public static class Status {
        public boolean lifetime, subscription, revoked;
    }

    public static Status status = new Status();

    private static PurchaseManager instance;

    static final String SKU_PREMIUM = "expert_c_premium";
    static final String SKU_ADFREE = "expert_c_adfree";
    static final String SKU_UNHIDE_EXPERT = "expert_c_unhide_expert_tests";
    /** The test unlocks by test category, as TestsLevelsActivity.startUnlockPurchase names them. */
    static final Map<String, String> UNLOCK_SKUS = Map.of("BEG", "expert_c_unlock_beginner_tests",
            "PRO", "expert_c_unlock_inter_tests", "EXP", "expert_c_unlock_expert_tests");
    static final List<String> SKUS = Arrays.asList(SKU_PREMIUM, SKU_ADFREE, UNLOCK_SKUS.get("BEG"),
            UNLOCK_SKUS.get("PRO"), UNLOCK_SKUS.get("EXP"), SKU_UNHIDE_EXPERT);

    /** The upgrade screen's categories; entry 0 stands for no category chosen. */
    public ArrayList<PurchaseItem> categories = new ArrayList<>();
    /** The store's listing of the app's products, by product id. */
    public LinkedHashMap<String, SkuDetails> skuDetails = new LinkedHashMap<>();
    /** The purchases the account owns. */
    public ArrayList<Purchase> purchases = new ArrayList<>();
    /** Read by TestsActivity; nothing sets it. */
    public boolean isPurchased;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /** Takes the billing service's listing and purchases (its JSON) and the state they give. */
    void load(List<String> details, List<String> owned) throws JSONException {
        skuDetails = new LinkedHashMap<>();
        for (String json : details) {
            SkuDetails item = new SkuDetails(json);
            skuDetails.put(item.getSku(), item);
        }
        purchases = new ArrayList<>();
        for (String json : owned) {
            purchases.add(new Purchase(json));
        }
        status = new Status();
        status.lifetime = owns(SKU_ADFREE);
        status.subscription = owns(SKU_PREMIUM);

        categories = new ArrayList<>();
        categories.add(category("Select a Purchase Category", null));
        categories.add(category("Premium Mode", SKU_PREMIUM));
        categories.add(category("Ads Free", SKU_ADFREE));
        categories.add(category("Unlock Tests", null, UNLOCK_SKUS.get("BEG"), UNLOCK_SKUS.get("PRO"), UNLOCK_SKUS.get("EXP")));
        categories.add(category("Unhide Expert Tests", SKU_UNHIDE_EXPERT));
    }

    /** A category that is itself the product sku, or one that offers options (entry 0: none chosen). */
    PurchaseItem category(String name, String sku, String... options) {
        PurchaseItem item = new PurchaseItem();
        item.name = name;
        item.sku = sku;
        if (options.length > 0) {
            PurchaseSku none = new PurchaseSku();
            none.title = "Select an Item";
            item.options.add(none);
        }
        for (String id : options) {
            SkuDetails details = skuDetails.get(id);
            PurchaseSku option = new PurchaseSku();
            option.sku = id;
            option.title = details.getTitle();
            option.description = details.getDescription();
            option.price = details.getPrice();
            item.options.add(option);
        }
        return item;
    }

    boolean owns(String sku) {
        for (Purchase p : purchases) {
            if (p.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /** The Expert level is unlocked: by Premium Mode or the Expert tests unlock. */
    public boolean isPurchased() {
        return isUnlockedByPurchase("EXP", 0);
    }

    /** The Expert tests are shown, not hidden: by Premium Mode or the Expert unhide. */
    public boolean hasPremium() {
        return CourseConfig.hasSubscription() || owns(SKU_UNHIDE_EXPERT);
    }

    /** The category's tests (all of them) are unlocked by Premium Mode or the category's unlock. */
    public boolean isUnlockedByPurchase(String category, int testNumber) {
        return CourseConfig.hasSubscription() || owns(UNLOCK_SKUS.get(category));
    }

    public boolean isAnswerUnlocked(String category, int testNumber) {
        return isUnlockedByPurchase(category, testNumber);
    }

    public boolean isExplanationUnlocked(String category, int testNumber) {
        return isUnlockedByPurchase(category, testNumber);
    }
}
