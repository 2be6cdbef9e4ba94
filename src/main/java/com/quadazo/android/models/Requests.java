/*
 * Builds every endpoint as url, then /v1/, then a path, so one property switches the whole set. It
 * also holds mutable static fields that any code in the process can read or overwrite, with no
 * locking.
 */
package com.quadazo.android.models;

import java.util.List;

/**
 * The backend's endpoint URLs and the state that the screens share. The server root comes from the
 * "quadazo.server" system property; without it the real host is used.
 */
public class Requests {
    /**
     * Read once when the class initialises; setting the property afterwards changes neither url
     * nor any endpoint.
     */
    public static final String url = System.getProperty("quadazo.server", "https://www.school-app.example");
    /**
     * Must stay declared above the endpoints, since a forward reference to it in their
     * initialisers would not compile. With a root R, loginUrl is R followed by /v1/login.
     */
    private static final String api = url + "/v1/";

    public static final String updateUrl = api + "update";
    public static final String refreshTokenUrl = api + "refresh-token";
    public static final String sendCodeUrl = api + "send-code";
    public static final String loginUrl = api + "login";
    public static final String homepageUrl = api + "homepage";
    public static final String magazineUrl = api + "magazine";
    public static final String newsUrl = api + "news";
    public static final String newsDetailUrl = api + "news/detail";
    public static final String aboutUrl = api + "about";
    public static final String aboutHistoryUrl = api + "page";
    public static final String branchesUrl = api + "branches";
    public static final String helpsUrl = api + "helps";
    public static final String messagesUrl = api + "messages";
    public static final String messageViewUrl = api + "message/view";
    public static final String courseDetailUrl = api + "course/detail";
    public static final String departmentsUrl = api + "departments";
    public static final String ticketUrl = api + "ticket";
    public static final String levelUrl = api + "level";
    public static final String scoreUrl = api + "score";
    public static final String imageUrl = api + "image";

    /**
     * These stay null, or 0 for unreadMessageCount, until some code assigns them, so readers must
     * cope with the unset state.
     */
    public static String studentFirstName;
    public static String studentLastName;
    public static String studentImageUrl;
    public static int unreadMessageCount;
    public static CurentCourseDetails curentCourseDetails;
    public static List<HomepageHeader> homepageHeaders;
    public static List<HomepageFooter> homepagefooters;
    public static MagazineModel magazine;
    public static List<NewsModel> news;
    public static String newsDetail;
    public static AboutSafirModel aboutSafir;
    public static String aboutSafirHistory;
    public static List<BranchesModel> branches;
    public static List<HelpModel> eduHelp;
}
