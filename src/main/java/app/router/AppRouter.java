package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.qttrack.TrackListener;
import event.PlayingEvent;
import toast.ToastUtil;
import wechat.MiniProgramOpener;

import java.util.List;

/**
 * app内页面打开方法都放这里。
 */
public abstract class AppRouter {

    /**
     * Fields and static blocks run in text order during class initialization, and each reads its
     * router's callback exactly once.
     */
    public static final AlbumRouter.AlbumCallback albumCallback = AlbumRouter.getInstance().getCallback();
    public static final LinkRouter.LinkCallback linkCallback = LinkRouter.getInstance().getCallback();
    static {
        // Called only for the side effects of getInstance and getCallback; the returned callback
        // is dropped, so no method here routes to it.
        MiscRouter.getInstance().getCallback();
    }
    /**
     * Declared blank and assigned once in the next static block, which Java requires to happen
     * before class initialization ends.
     */
    public static final CircleRouter.CircleCallback circleCallback;
    static {
        circleCallback = CircleRouter.getInstance().getCircleCallback();
        // Like the Misc call above, the result is dropped.
        SettingsRouter.getInstance().getCallback();
    }
    public static final ConferenceRouter.ConferenceCallback conferenceCallback = ConferenceRouter.getInstance().getConferenceCallback();
    public static final SubjectRouter.SubjectCallback subjectCallback = SubjectRouter.getInstance().getCallback();
    public static final GridRouter.GridCallback gridCallback = GridRouter.getInstance().getGridCallback();
    public static final MissionRouter.MissionCallback missionCallback = MissionRouter.getInstance().getCallback();
    public static final StreamRouter.StreamCallback streamCallback = StreamRouter.getInstance().getCallback();
    public static final MainRouter.MainCallback mainCallback = MainRouter.getInstance().getMainCallback();
    public static final PdfRouter.PdfCallback pdfCallback = PdfRouter.getInstance().getPdfCallback();
    public static final UserRouter.UserCallback userCallback = UserRouter.getInstance().getCallback();
    public static final LiveRouter.LiveCallback liveCallback = LiveRouter.getInstance().getLiveCallback();
    public static final RoomRouter.RoomCallback roomCallback = RoomRouter.getInstance().getCallback();
    public static final TopicRouter.TopicCallback topicCallback = TopicRouter.getInstance().getCallback();
    public static final CommunityRouter.CommunityCallback communityCallback = CommunityRouter.getInstance().getCallback();
    public static final RtcRouter.RtcCallback rtcCallback = RtcRouter.getInstance().getRtcCallback();
    public static final ProfileRouter.ProfileCallback profileCallback = ProfileRouter.getInstance().getCallback();
    static {
        // Called for its side effects only; the result is not stored.
        NotifyRouter.getInstance().getCallback();
    }
    public static final ArticleRouter.ArticleCallback articleCallback = ArticleRouter.getInstance().getCallback();
    public static final TrackRouter.TrackCallback trackCallback = TrackRouter.getInstance().getCallback();
    static {
        // Chat and Push callbacks are fetched and dropped, like Misc, Settings and Notify.
        ChatRouter.getInstance().getCallback();
        PushRouter.getInstance().getCallback();
    }


    /**
     * Goes through handleUrl with hanxinStyle 0, so the link's form decides which screen opens.
     */
    public static void openLink(String link, Context context, String title) {
        handleUrl(link, context, title,0);
    }

    /**
     * Same path as openLink but with a null title.
     */
    public static void openLinkAuto(String link, Context context) {
        handleUrl(link, context, null, 0);
    }

    /**
     * Pattern shared by the wrappers below: arguments pass unchanged to the callback read at class
     * initialization, and when none was registered the call silently does nothing, with no error
     * to the caller.
     */
    public static void openLinkWebView(Context context, int hanxinStyle, String url, String title) {
        if (linkCallback != null) {
            linkCallback.openWebView(context,hanxinStyle,url,title);
        }
    }

    public static void openProgramLink(Context context, int hanxinStyle, String url, String title) {
        if (linkCallback != null) {
            linkCallback.openProgram(context,hanxinStyle,url,title);
        }
    }

    public static void openBarProgram(Context context, int hanxinStyle, String url, String title) {
        if (linkCallback != null) {
            linkCallback.openBarProgram(context,hanxinStyle,url,title);
        }
    }

    public static void openGridWeb(Context context, int hanxinStyle, String url, String title) {
        if (linkCallback != null) {
            linkCallback.openGridWeb(context,hanxinStyle,url,title);
        }
    }


    public static void openMainTab(Context context, int index, boolean toTop, int specialTab) {
        if (mainCallback != null) {
            mainCallback.openMainTab(context,index,toTop,specialTab);
        }
    }


    public static void openTopicHome(Context context) {
        if (topicCallback != null) {
            topicCallback.openTopicHome(context);
        }
    }

    public static void openRegionMain(Context context, int hanxinStyle, String regionCode) {
        if (topicCallback != null) {
            topicCallback.openRegionMain(context,hanxinStyle,regionCode);
        }
    }

    /**
     * Default variants fix hanxinStyle at 0 and otherwise behave like the full method.
     */
    public static void openRegionMainDefault(Context context, String regionCode) {
        openRegionMain(context, 0, regionCode);
    }

    public static void openAlbumPageDefault(Context context, int categ, String channelId) {
        openAlbumPage(context, 0, categ, channelId);
    }

    /**
     * categ and channelId pass through unchecked; the callback decides what they select.
     */
    public static void openAlbumPage(Context context, int hanxinStyle, int categ, String channelId) {
        if (albumCallback != null) {
            albumCallback.openAlbumPage(context,hanxinStyle,categ,channelId);
        }
    }

    public static void openAlbumItem(Context context, int hanxinStyle, String key, String showSubject) {
        if (albumCallback != null) {
            albumCallback.openAlbumItem(context,hanxinStyle,key,showSubject);
        }
    }

    /**
     * id is a boxed Integer; an int from handleBdyScheme is autoboxed on the way in.
     */
    public static void openAlbumById(Integer id, Context context, int hanxinStyle) {
        if (albumCallback != null) {
            albumCallback.openAlbum(id,context,hanxinStyle);
        }
    }

    public static void openAlbumByIdDefault(Integer id, Context context) {
        openAlbumById(id, context, 0);
    }

    public static void openAlbumCategory(Context context, int hanxinStyle, int categoryId) {
        if (albumCallback != null) {
            albumCallback.openCategory(context,hanxinStyle,categoryId);
        }
    }

    public static void openPageSzln(int id, Context context, int hanxinStyle) {
        if (albumCallback != null) {
            albumCallback.openPageSzln(id,context,hanxinStyle);
        }
    }

    public static void openPageSzlnGg(int id, Context context, int hanxinStyle) {
        if (albumCallback != null) {
            albumCallback.openPageSzlnGg(id,context,hanxinStyle);
        }
    }

    /**
     * Opens the detail without asking for the comments view (shouldOpenComment false).
     */
    public static void openArticle(Context context, Article singleArticle) {
        openArticleDetail(context, singleArticle, false);
    }

    public static void openArticleDetail(Context context, Article singleArticle, boolean shouldOpenComment) {
        if (articleCallback != null) {
            articleCallback.openArticleDetail(context,singleArticle,shouldOpenComment);
        }
    }

    /**
     * articles is a raw List; its element type and the valid range of index are left to the
     * callback.
     */
    public static void openArticleItemsAt(Context context, List articles, int index) {
        if (articleCallback != null) {
            articleCallback.openArticleItemsAt(context,articles,index);
        }
    }

    public static void openArticleItems(Context context, List articles) {
        if (articleCallback != null) {
            articleCallback.openArticleItems(context,articles);
        }
    }

    public static void openArticleUrl(Context context, String url, String title) {
        if (articleCallback != null) {
            articleCallback.openArticleUrl(context,url,title);
        }
    }

    /**
     * fromExternalOrLink passes straight through to the callback.
     */
    public static void openArticleByDomain(Context context, Domain toDomain, String type, long categId, boolean fromExternalOrLink) {
        if (articleCallback != null) {
            articleCallback.openArticleByDomain(context,toDomain,type,categId,fromExternalOrLink);
        }
    }

    public static void openDomain(Context context, Domain domain, String type) {
        if (articleCallback != null) {
            articleCallback.openDomain(context,domain,type);
        }
    }

    public static void previewArticle(Context context, Article article) {
    }

    /**
     * Passes a null TrackListener; use trackEventWithCallback to supply one.
     */
    public static void trackEvent(Context context, String eventName, long duration) {
        if (trackCallback != null) {
            trackCallback.trackEvent(context,eventName,duration,null);
        }
    }

    public static void trackEventWithCallback(Context context, String eventName, long duration, TrackListener trackListener) {
        if (trackCallback != null) {
            trackCallback.trackEvent(context,eventName,duration,trackListener);
        }
    }

    /**
     * Returns 0 when no track callback is registered, so callers can't tell that case from a real
     * zero duration.
     */
    public static long getTrackDuration(Context context) {
        return trackCallback == null ? 0 : trackCallback.getTrackDuration(context);
    }

    public static void openSessionPage(Context context) {
        if (trackCallback != null) {
            trackCallback.openSessionPage(context);
        }
    }

    public static void openSubjectPage(Context context, String albumId, String title) {
        if (subjectCallback != null) {
            subjectCallback.openSubjectPage(context,albumId,title);
        }
    }

    /**
     * Opening an article by id goes through albumCallback rather than articleCallback, with
     * hanxinStyle 0.
     */
    public static void openArticleById(String articleId, String showSubject, Context context) {
        openArticleWithType(articleId, showSubject, context, 0);
    }

    public static void openArticleWithType(String articleId, String showSubject, Context context, int hanxinStyle) {
        if (albumCallback != null) {
            albumCallback.openArticle(articleId,showSubject,context,hanxinStyle);
        }
    }


    public static void openWebLink(Context context, String url) {
        if (linkCallback != null) {
            linkCallback.openWebLink(context,url);
        }
    }


    /**
     * hanxinStyle lands in CircleCallback's parameter named code.
     */
    public static void openCircleArticle(Context context, int hanxinStyle, String id, String title, String type, String circleId) {
        if (circleCallback != null) {
            circleCallback.openCircleArticle(context,hanxinStyle,id,title,type,circleId);
        }
    }

    public static void openCircleCycle(Context context, int hanxinStyle, String circleId, String style) {
        if (circleCallback != null) {
            circleCallback.openCircleCycle(context,hanxinStyle,circleId,style);
        }
    }


    /**
     * conferenceKey is used as a string and never parsed.
     */
    public static void openConference(Context c, String conferenceKey) {
        if (conferenceCallback != null) {
            conferenceCallback.openConference(c,conferenceKey);
        }
    }


    public static void openLivelihood(Context context, int hanxinStyle) {
        if (subjectCallback != null) {
            subjectCallback.openLivelihood(context,hanxinStyle);
        }
    }

    public static void openPage(int pageId, Context context, int hanxinStyle) {
        if (subjectCallback != null) {
            subjectCallback.openPage(pageId,context,hanxinStyle);
        }
    }


    public static void openMission(Context context, int hanxinStyle) {
        if (missionCallback != null) {
            missionCallback.openMission(context,hanxinStyle);
        }
    }

    public static void openLiveStream(Context context, int hanxinStyle, String streamId, int streamType, int streamStatus) {
        if (streamCallback != null) {
            streamCallback.openLiveStream(context,hanxinStyle,streamId,streamType,streamStatus);
        }
    }

    public static void openLiveIndex(Context context, int hanxinStyle) {
        if (streamCallback != null) {
            streamCallback.openLiveIndex(context,hanxinStyle);
        }
    }

    public static void openRoomDetail(Context context, int hanxinStyle, String keyWords, String title) {
        if (roomCallback != null) {
            roomCallback.openRoomDetail(context,hanxinStyle,keyWords,title);
        }
    }

    public static void openRoomWithTarget(Context context, int hanxinStyle, String target) {
        if (roomCallback != null) {
            roomCallback.openRoomWithTarget(context,hanxinStyle,target);
        }
    }

    public static void openRoomHome(Context context, int hanxinStyle) {
        if (roomCallback != null) {
            roomCallback.openRoomHome(context,hanxinStyle);
        }
    }


    public static void openLiveHome(Context context) {
        if (liveCallback != null) {
            liveCallback.openLiveHome(context);
        }
    }

    public static void openLiveSession(Context context, int hanxinStyle, String sessionId) {
        if (liveCallback != null) {
            liveCallback.openLiveSession(context,hanxinStyle,sessionId);
        }
    }

    public static void openLiveSessionDefault(Context context, String sessionId) {
        openLiveSession(context, 0, sessionId);
    }


    public static void openLivePreview(Context context, int hanxinStyle, String sessionId) {
        if (liveCallback != null) {
            liveCallback.openLivePreview(context,hanxinStyle,sessionId);
        }
    }

    public static void openLivePreviewDefault(Context context, String sessionId) {
        openLivePreview(context, 0, sessionId);
    }


    /**
     * Channel ids reach here only after Integer.parseInt succeeds in handleBdyScheme.
     */
    public static void openChannel(int channelId, Context context, int hanxinStyle) {
        if (albumCallback != null) {
            albumCallback.openChannel(channelId,context,hanxinStyle);
        }
    }

    public static void openChannelDefault(int channelId, Context context) {
        openChannel(channelId, context, 0);
    }


    public static void openArticleList(Context context){
        if (articleCallback != null) {
            articleCallback.openArticleList(context);
        }
    }



    /**
     * openMic is a String and openCam an int; meeting links pass a null password, a null openMic
     * and 1 for openCam.
     */
    public static void startRtcMeeting(Context c, int hanxinStyle, String meetingId, String meetingPsw, String openMic, int openCam

    ) {
        if (rtcCallback != null) {
            rtcCallback.startMeeting(c,hanxinStyle,meetingId,meetingPsw,openMic,openCam);
        }
    }


    public static void cloudMockAuth(Context context) {
        if (mainCallback != null) {
            mainCallback.cloudMockAuth(context);
        }
    }


    public static void openCommunityHome(Context context){
        if (communityCallback != null) {
            communityCallback.openHome(context);
        }
    }
    /**
     * Takes the host Fragment rather than a Context.
     */
    public static void openCommunityFragment(Fragment hostFragment) {
        if (communityCallback != null) {
            communityCallback.openFromFragment(hostFragment);
        }
    }

    public static void openCommunityActivity(Activity activity,int code) {
        if (communityCallback != null) {
            communityCallback.openFromActivity(activity);
        }
    }

    public static void openCommunityWeb(Context context) {
        if (communityCallback != null) {
            communityCallback.openWeb(context);
        }
    }

    public static void openCommunityFeed(Context context) {
        if (communityCallback != null) {
            communityCallback.openFeed(context);
        }
    }

    public static void openCommunityPost(Context context) {
        if (communityCallback != null) {
            communityCallback.openPost(context);
        }
    }

    public static void openCommunityMain(Context context) {
        if (communityCallback != null) {
            communityCallback.openMain(context);
        }
    }

    public static void openCommunityRoot(Context context) {
        if (communityCallback != null) {
            communityCallback.openRoot(context);
        }
    }

    public static void openProfile(Context context) {
        if(profileCallback != null) {
            profileCallback.openProfile(context);
        }
    }

    public static void openWebHome(Context context) {
        if (linkCallback != null) linkCallback.openWebHome(context);
    }

    public static void openSubjectHome(Context context) {
        if (subjectCallback != null) subjectCallback.openSubjectHome(context);

    }

    /**
     * livePush links fill status from stream and uiStyle from rate.
     */
    public static void openConferenceLive(Context context, int style, String conferenceId, int status, int uiStyle) {
        if (conferenceCallback != null) conferenceCallback.openConferenceLive(context,style,conferenceId,status,uiStyle);
    }


    // Opens http(s) links in the web views and the custom bdy* schemes in their modules.
    public static void handleUrl(String url, Context context, String title, int hanxinStyle) {
        if(url == null || url.isEmpty()){
            return;
        }else{
            url = url.trim();
        }
        // Branch order matters: anything starting with http, which includes https, is handled here
        // first, so a web link containing wxMiniProgram never reaches the mini program branch.
        if (url.startsWith("http") || url.startsWith("https")) {
            // Livestudio page links open the live index screen instead of a web view.
            if (url.indexOf("lib/Livestudio/index3.html") > 0) {
                openLiveIndex(context, hanxinStyle);
            } else if(url.contains("gridfront")){
                String openUrl  = url;
                openGridWeb(context,hanxinStyle,openUrl,title);
            } else if(url.contains("pages/yingkou-rms/front/#/")||
                    url.contains("pages/yingkou-shop-app/index.html#/")){
                openBarProgram(context,hanxinStyle,url,title);
            } else {
                openLinkWebView(context, hanxinStyle, url, title);
            }
        } else if (url.startsWith("bdyProgram")) {
            url = url.replace("bdyProgram", "https");
            openProgramLink(context,hanxinStyle, url,title);
        } else if (url.startsWith("bdyBarProgram")) {
            url = url.replace("bdyBarProgram", "https");
            openBarProgram(context,hanxinStyle, url,title);
        } else if (url.contains("wxMiniProgram")) {
            String gh_id = getQueryParam(url, "gh_id");
            String path = getQueryParam(url, "path");
            MiniProgramOpener openUtil=new MiniProgramOpener(context);
            openUtil.open(gh_id, path);
        } else if (url.startsWith("bdy://")) {
            handleBdyScheme(url,context,hanxinStyle);
        }else if (url.startsWith("bdyPackage:")){
            // bdyPackage:a.b.c splits on ':' to give a.b.c as the package whose launch intent is
            // started.
            String[] split = url.split(":");
            String scheme = split[1];
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(scheme);
                context.startActivity(launchIntent);
            }catch (Exception e){
                ToastUtil.show("您所打开的第三方App未安装！");
            }
        } else {
            // Any other scheme goes to the system as ACTION_VIEW.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets a non-Activity context start the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("IntentUtil", "openLink: ", e);
            }
        }
    }

    public static void openNewspage(Context context, int hanxinStyle, int newspageId) {
        if (albumCallback != null) {
            albumCallback.openNewspage(context, hanxinStyle, newspageId);
        }
    }

    public static void openHangPage(Context context, int hanxinStyle, int id) {
        if (albumCallback != null) {
            albumCallback.openHangPage(context, hanxinStyle, id);
        }
    }

    public static void openRobotNoop(Context context, int hanxinStyle) {
    }

    // Handles bdy://module?id=...&divcol=... links; the module sits between "//" and "?".
    public static void handleBdyScheme(String url, Context c,int hanxinStyle) {
        String library = "//";
        String[] pre = url.split(library);
        String[] params = pre[1].split("\\?");
        String module = params[0];
        String key = getQueryParam(url, "id");//一般来说 key是对应打开内容的id
        // divcol serves as the title for the modules that take one.
        String title = getQueryParam(url, "divcol");
        String type = getQueryParam(url, "type");
        String style = getQueryParam(url, "style");
        // Declared for the whole switch but written only by the live case.
        int layoutStyle = 0;

        // String switch matching is case-sensitive; a module with no case falls to default and
        // opens nothing.
        switch (module) {

            case "newCircle":
            {
                openNewCircle(c);
                break;
            }
            case "circleRegionMain":
            {
                openRegionMain(c,hanxinStyle,key);
                break;
            }
            case "circleSubject":
            {
                openRoomWithTarget(c,hanxinStyle,key);
                break;
            }
            case "circleVideoPlay":
            {
                openRoomDetail(c,hanxinStyle,key,title);
                break;
            }

            case "meeting":{
                // Only id is read; password and mic are null and the camera flag is fixed at 1.
                startRtcMeeting(c,hanxinStyle,key,null,null,1);
                break;
            }

            case "main":
            {
                String tab = getQueryParam(url, "tab");
                String type2=  getQueryParam(url, "type");
                String sel = getQueryParam(url, "sel");
                boolean if_type2 = false;
                int intTab=1;
                int intSel=-1;
                // All three parses share one try, so a bad tab keeps it at 1 and also leaves sel
                // at -1 and the type flag false.
                try {
                    if(!TextUtils.isEmpty(tab)){
                        intTab = Integer.parseInt(tab);
                    }
                    if(!TextUtils.isEmpty(sel)){
                        intSel = Integer.parseInt(sel);
                    }
                    if(!TextUtils.isEmpty(type2)){
                        // Any non-empty type other than "0" counts as true.
                        if_type2="0".equals(type2) ? false:true;
                    }


                }catch (Exception e){

                }
                openMainTab(c,intTab,if_type2,intSel);

                break;
            }
            case "robot":
            {
                openRobotNoop(c, hanxinStyle);
                break;
            }
            case "wlcircle":
            {
                openWlNoop(c, hanxinStyle,3);
                break;
            }
            case "wlarticle":
            {
                int circleId=0;
                try {
                    // The circle id is read from type, not id; a missing type returns "", which
                    // fails to parse and leaves 0.
                    String id = getQueryParam(url, "type");
                    if(id != null){
                        circleId = Integer.parseInt(id);
                    }
                }catch (Exception e){

                }
                openWlNoop(c, hanxinStyle,circleId);
                break;
            }
            case "robotPolicy":
            {
                openRobotPolicyNoop(c, hanxinStyle);
                break;
            }
            case "robotBusiness":
            {
                openBusinessNoop(c, hanxinStyle);
                break;
            }
            case "cycle":
            {
                openCircleCycle(c,hanxinStyle,key, style);
                break;
            }

            case "cycleart":
            {
                // Reads id again (same as key) and circleId, with title and type from the top of
                // the method.
                String articleId = getQueryParam(url, "id");
                String circleId = getQueryParam(url, "circleId");
                openCircleArticle(c,hanxinStyle,articleId,title,type,circleId);
                break;
            }

            // Integer-id pattern, repeated for album, page, page_szln, page_szln_gg, channel, hang
            // and newspage: the break inside catch leaves the switch, so a missing or non-numeric
            // id such as id=abc opens nothing.
            case "subject":
            {
                int id;
                try {
                    id = Integer.parseInt(key);
                }catch (Exception e){
                    break;
                }
                // subject links go to the subject album opener, not openAlbumById.
                openAlbumByIdAt(id, c, hanxinStyle);
                break;
            }

            case "album":
            {
                int id;
                try {
                    id = Integer.parseInt(key);
                }catch (Exception e){
                    break;
                }
                // The int id is autoboxed for openAlbumById.
                openAlbumById(id, c, hanxinStyle);
                break;
            }

            case "live":
            {
                // type fills liveType and style fills layoutStyle, both defaulting to 0. They
                // share one try, so a type that fails to parse skips the style parse too; a
                // missing type, returned as "", stays 0.
                int liveType = 0;
                String liveId =  key;
                String join_default = getQueryParam(url, "type");
                String id = getQueryParam(url, "style");
                try {
                    liveType = !TextUtils.isEmpty(join_default) ? Integer.parseInt(join_default) : 0;
                    if(id != null){
                        layoutStyle = Integer.parseInt(id);
                    }
                }catch (Exception e){

                }
                openLiveStream(c,hanxinStyle,liveId,liveType,layoutStyle);
                break;
            }

            case "circleLive":
            {
                // The id passes unparsed as the session id.
                openLiveSession(c, hanxinStyle, key);
                break;
            }

            case "circleLivePre":
            {
                openLivePreview(c, hanxinStyle, key);
                break;
            }
            case "article":
            {
                // key is the article id and divcol becomes showSubject.
                openArticleWithType(key, title, c, hanxinStyle);
                break;
            }

            case "invite":
            {
                openInvite(c, hanxinStyle);
                break;
            }

            case  "page":
            {
                int id;
                try {
                    id = Integer.parseInt(key);
                }catch (Exception e){
                    break;
                }
                // A parsed integer id opens the page via subjectCallback.
                openPage(id, c, hanxinStyle);
                break;
            }
            case  "page_szln":
            {
                int id;
                try {
                    id = Integer.parseInt(key);
                }catch (Exception e){
                    break;
                }
                openPageSzln(id, c, hanxinStyle);
                break;
            }
            case  "page_szln_gg":
            {
                int id;
                try {
                    id = Integer.parseInt(key);
                }catch (Exception e){
                    break;
                }
                openPageSzlnGg(id, c, hanxinStyle);
                break;
            }
            case  "channel":
            {
                int id;
                try {
                    id = Integer.parseInt(key);
                }catch (Exception e){
                    break;
                }
                // Note the argument order here puts the id before the context.
                openChannel(id,c,hanxinStyle);
                break;
            }

            case  "hang":
            {
                int id;
                try {
                    id = Integer.parseInt(key);
                }catch (Exception e){
                    break;
                }
                // Unlike channel, the context comes first and the id last.
                openHangPage(c, hanxinStyle, id);
                break;
            }

            case  "livePush":
            {
                int liveType=0;
                int liveStatus=0;
                // stream fills liveType and rate fills liveStatus, both defaulting to 0; one try
                // means a bad stream also skips the rate parse.
                try {
                    liveType = Integer.parseInt(getQueryParam(url, "stream"));
                    liveStatus = Integer.parseInt(getQueryParam(url, "rate"));
                }catch (Exception e){

                }
                openConferenceLive(c,hanxinStyle,key,liveType,liveStatus);
                break;
            }

            case "newspage":
            {
                int id;
                try {
                    id = Integer.parseInt(key);
                }catch (Exception e){
                    break;
                }
                openNewspage(c, hanxinStyle, id);
                break;
            }
            case  "conference":
            {
                // The conference key stays a string and is never parsed.
                openConference(c, key);
                break;
            }

            case ("livelihood"):
            {
                // livelihood and mission take no query values beyond hanxinStyle.
                openLivelihood(c, hanxinStyle);
                break;
            }
            case ("mission"):
            {
                openMission(c, hanxinStyle);
                break;
            }

            default:
            {
                break;
            }
        }
    }

    /**
     * Opens the invite screen with hanxinStyle 0.
     */
    public static void openInviteDefault(Context context) {
        openInvite(context, 0);
    }


    /**
     * Invite goes through missionCallback.
     */
    public static void openInvite(Context c, int hanxinStyle) {
        if (missionCallback != null) {
            missionCallback.openInvite(c,hanxinStyle);
        }

    }

    public static void openWlNoop(Context c, int hanxinStyle,int circleId) {
    }

    public static void openRobotPolicyNoop(Context c, int hanxinStyle) {
    }

    public static void openBusinessNoop(Context c, int hanxinStyle) {
    }


    /**
     * Forwards to mainCallback's openSubpage.
     */
    public static void openMainSubpage(Context context, int hanxinStyle) {
        if (mainCallback != null) {
            mainCallback.openSubpage(context,hanxinStyle);
        }
    }

    /**
     * id goes into openRoomDetail's keyWords and subjectId into its title parameter.
     */
    public static void openRoomDefault(Context context, String id, String subjectId) {
        openRoomDetail(context,0,id,subjectId);
    }

    public static void openSubjectList(Context context) {
        if (subjectCallback != null) {
            subjectCallback.openSubjectList(context);
        }
    }

    public static void openLiveRoom(Context context, String id) {
        if (liveCallback != null) {
            liveCallback.openLiveRoom(context,id);
        }
    }

    /**
     * showSubject is passed as an array, unchanged.
     */
    public static void openLinkBatch(Context context, String key, String[] showSubject) {
        if (linkCallback != null) {
            linkCallback.openLinks(context,key,showSubject);
        }
    }


    /**
     * Returns 0 when no article callback is registered.
     */
    public static long getArticleCount(Context c) {
        return articleCallback == null ? 0 : articleCallback.getArticleCount(c);
    }

    /**
     * With no article callback it returns a new PlayingEvent("", -1) rather than null.
     */
    public static PlayingEvent getCurrentArticle(Context c) {
        return articleCallback == null ? new PlayingEvent("", -1) : articleCallback.getCurrentArticle(c);
    }

    // Returns the value of the first query pair whose key is param, or "" if none is.
    public static String getQueryParam(String url, String param) {
        int start = url.indexOf("?") + 1;
        String parameter = url.substring(start);
        String[] split = parameter.split("&");
        for (String s : split) {
            // Matching is by the exact key. The result is never null; a missing key gives "",
            // which Integer.parseInt rejects.
            if (s.startsWith(param + "=")) {
                // Everything after the first = is returned without URL decoding, including any
                // later = or fragment text.
                return s.substring(param.length() + 1);
            }
        }
        return "";
    }

    public static void openMainUrl(Context context, String url) {
        if (mainCallback != null) {
            mainCallback.openUrl(context,url);
        }
    }

    public static void logout() {
        if (userCallback != null) {
            userCallback.logout();
        }
    }

    /** The login screen (bdprofile LoginActivity2), named by class so AppRouter needs no profile classes. */
    public static final String LOGIN_ACTIVITY = "com.selveno.bdprofile.activity.LoginActivity2";

    /**
     * setClassName with a Context uses this app's own package name, so the login activity must be
     * declared in this app.
     */
    private static Intent loginIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        // A non-Activity context has no task to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Works from any Context, since loginIntent adds NEW_TASK when the context is not an Activity.
     */
    public static void toLogin(Context context) {
        context.startActivity(loginIntent(context));
    }

    /** Opens login; its result comes back to activity's onActivityResult with requestCode. */
    public static void toLoginForResult(Activity activity, int requestCode) {
        // An Activity is passed, so loginIntent adds no NEW_TASK flag here.
        activity.startActivityForResult(loginIntent(activity), requestCode);
    }


    public static void openAlbumByIdAt(int subjectId, Context context, int hanxinStyle){
        if (albumCallback != null) {
            albumCallback.openSubjectAlbum(subjectId,context,hanxinStyle);
        }
    }


    public static void openNewCircle(Context context) {
    }
}
