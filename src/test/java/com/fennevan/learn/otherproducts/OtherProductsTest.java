package com.fennevan.learn.otherproducts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherProductsTest {

    @Test
    public void listsTheOtherCoursesAsComingSoon() throws Exception {
        TestSupport.resetApp();
        UserSession.getInstance().testCount = -2;
        OtherProductsActivity activity = Robolectric.buildActivity(OtherProductsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewOtherProducts);
        TestSupport.idleUntil(() -> list.getAdapter() != null);

        String[] titles = {"Expert C++ Programming", "Expert Java Programming", "Expert Python Programming",
                "Expert Linux Admin & Bash Shell Programming", "Expert C Data Structures Programming"};
        int[] logos = {R.mipmap.ic_logo_cpp, R.mipmap.ic_logo_java, R.mipmap.ic_logo_python,
                R.mipmap.ic_logo_bash, R.mipmap.ic_logo_cdatastru};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.txtProdName)).getText().toString());
            assertEquals("Coming soon", ((TextView) row.findViewById(R.id.txtComingSoon)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.btnFbLike).getVisibility());
            assertEquals(logos[i], shadowOf(((ImageView) row.findViewById(R.id.imgProduct)).getDrawable()).getCreatedFromResId());
        }
    }
}
