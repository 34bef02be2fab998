/*
 * Holds app-wide static settings (ad, rating and feedback provider labels, per-course page links,
 * the share hashtag, course names and release flags) plus lookups that map a course name or skill
 * category to a page link, logo resource or display label. The two access checks read the shared
 * PurchaseManager.status object, so their answers follow that status at call time, and a revoked
 * status overrides every grant.
 */
package com.fennevan.learn.common;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.purchase.PurchaseManager;
import com.fennevan.learn.skillcheck.SkillTestState;

public class CourseConfig {

    public static boolean enabledByDefault = true;

    public static String learnChapterAdProvider = "facebook";
    public static String testsAdProvider = "google";
    public static String swatAdProvider = "facebook";
    public static String programsAdProvider = "google";
    public static String interviewAdProvider = "facebook";
    public static String worldRankAdProvider = "google";
    public static String rateProvider = "google";
    public static String feedbackProvider = "google";
    public static String exerciseAdProvider = "google";

    public static String facebookPageUrl = "https://www.facebook.com/examplepage/";
    public static String cProgrammingPageUrl = "https://www.facebook.com/examplepage1";
    public static String cppPageUrl = "https://www.facebook.com/examplepage2";
    public static String bashPageUrl = "https://www.facebook.com/examplepage3";
    public static String javaPageUrl = "https://www.facebook.com/examplepage4/";
    public static String pythonPageUrl = "https://www.facebook.com/examplepage5";
    public static String cDataStructuresPageUrl = "https://www.facebook.com/examplepage6";

    public static String shareHashtag = "acmeapps_tutor";

    public static int passPercent = 60;

    /**
     * These names are the exact strings matched by getPageUrl and getLogoResId, so renaming one
     * here without changing those cases makes its lookups fall through to the defaults.
     */
    public static String[] courseNames = {"C", "C++", "Java", "Python", "Linux Admin & Bash Shell", "C Data Structures"};

    /**
     * Only index 0, the C course, is marked released.
     */
    public static boolean courseReleased[] = {true, false, false, false, false, false, false, false};

    /**
     * Starts from the general page link and replaces it only on an exact, case-sensitive match, so
     * an unknown name returns facebookPageUrl. A null name throws NullPointerException from the
     * string switch.
     */
    public static String getPageUrl(String courseName) {
        String pageUrl = facebookPageUrl;

        switch(courseName) {
            case "C":
                pageUrl = cProgrammingPageUrl;
                break;

            case "C++":
                pageUrl = cppPageUrl;
                break;

            case "Java":
                pageUrl = javaPageUrl;
                break;

            case "Python":
                pageUrl = pythonPageUrl;
                break;

            case "C Data Structures":
                pageUrl = cDataStructuresPageUrl;
                break;

            case "Linux Admin & Bash Shell":
                pageUrl = bashPageUrl;
                break;
        }

        return pageUrl;
    }

    /**
     * Matching is case-sensitive: "Java" gives ic_logo_java but "java" falls to the generic
     * ic_learn icon.
     */
    public static int getLogoResId(String category) {
        switch(category) {
            case "C":
                return R.mipmap.ic_logo_c;

            case "C++":
                return R.mipmap.ic_logo_cpp;

            case "Java":
                return R.mipmap.ic_logo_java;

            case "Python":
                return R.mipmap.ic_logo_python;

            case "C Data Structures":
                return R.mipmap.ic_logo_cdatastru;

            case "Linux Admin & Bash Shell":
                return R.mipmap.ic_logo_bash;

            default:
                return R.mipmap.ic_learn;
        }
    }

    /**
     * Only the codes BEG, INT and EXP map to labels; any other code keeps the fallback, and a null
     * state or category throws.
     */
    public static String getLevelName(SkillTestState skillState) {
        String levelName = "Inavlid";

        if (skillState.category.equals("BEG")) {
            levelName = "Beginner";
        } else if (skillState.category.equals("INT")) {
            levelName = "Intermediate";
        } else if (skillState.category.equals("EXP")) {
            levelName = "Expert";
        }

        return levelName;
    }

    /**
     * Revocation is checked first, so it wins over both grants: revoked with lifetime true still
     * returns false.
     */
    public static boolean hasFullAccess() {

        if (PurchaseManager.status.revoked) {
            return false;
        }

        if(PurchaseManager.status.lifetime || PurchaseManager.status.subscription) {
            return true;
        }

        return false;
    }

    /**
     * Unlike hasFullAccess, a lifetime purchase alone returns false here; only a non-revoked
     * subscription counts.
     */
    public static boolean hasSubscription() {

        if (PurchaseManager.status.revoked) {
            return false;
        }

        if(PurchaseManager.status.subscription) {
            return true;
        }

        return false;
    }
}
