/*
 * Robolectric tests of the download screens for backgrounds, stickers, masks, fonts and poems
 * against ContentServer, which is started for every test and logs each request. start builds a
 * screen through setup and idles the main looper. openFirstPack taps a control in a pack list's
 * first row and returns the intent it starts, and waitFor and row come from EditorJourney. A
 * download counts as done when each file under UltraPhotoText in external storage has the same
 * length as the matching file in the pack folder. startOffline yields screens with no network,
 * whose parsing and download methods the tests then call directly.
 */
package ir.quaravik.ultraphototext.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import ir.quaravik.ultraphototext.Global.MyApplication;
import ir.quaravik.ultraphototext.Models.ItemModel;
import ir.quaravik.ultraphototext.Models.PackModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.MaskPackAdapter;
import ir.quaravik.ultraphototext.adapter.PackAdapter;
import ir.quaravik.ultraphototext.adapter.PackAdapter2;
import ir.quaravik.ultraphototext.adapter.PoemPackAdapter;
import ir.quaravik.ultraphototext.helper.LocaleHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static ir.quaravik.ultraphototext.Activities.EditorJourney.row;
import static ir.quaravik.ultraphototext.Activities.EditorJourney.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The download area's jobs, started as the editor starts them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    /**
     * Files under this folder are compared with the written ones by length; the path is relative
     * to the working directory.
     */
    private static final File PACKS = new File("stubs/contentserver/packs");
    private ContentServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // A server for every test; downloadCount and accessLog read its state.
        server = ContentServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void backgroundPackOpensItsItemsAndDownloadsOne() {
        // The first background pack's view control starts the item screen for pack 55 with its
        // name.
        Intent open = openFirstPack(DownloadBackgroundPackActivity.class, R.id.txt_pack_items_view);
        assertEquals("55", open.getStringExtra("packId"));
        assertEquals("Plain colours", open.getStringExtra("packName"));
        DownloadBackgroundItemActivity items = start(DownloadBackgroundItemActivity.class, open);
        // A set adapter means the item list was fetched; pack 55 has three items.
        waitFor(() -> items.itemAdapter != null);
        assertEquals(3, items.items.size());

        // The count is read first, so the check holds whatever earlier tests downloaded: a server
        // count of 4 must become 5.
        int counted = server.downloadCount("55001");
        // The first row's download control fetches b_amber.png with the pack icon, original and
        // thumbnail.
        row(items.recyclerView, 0).findViewById(R.id.txt_item_download).performClick();
        waitFor(() -> app.getString(R.string.download_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertDownloaded("Background/55", "55", "b_amber.png");
        assertEquals(counted + 1, server.downloadCount("55001"));
        // Waits for the screen to be idle so the download's own requests are already logged before
        // the offline count.
        waitFor(() -> items.isIdle);

        // Offline: the toast and no request.
        int calls = webServiceCalls();
        // A null active network is how the screens see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(items.recyclerView, 1).findViewById(R.id.linear_item_download).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, webServiceCalls());
    }

    @Test
    public void stickerAndMaskPacksDownloadTheirItems() {
        DownloadStickerItemActivity stickers = start(DownloadStickerItemActivity.class,
                openFirstPack(DownloadStickerPackActivity.class, R.id.img_pack_icon));
        waitFor(() -> stickers.adapter != null);
        // Tapping the icon of row 1 downloads s_red.png into Sticker/56.
        row(stickers.recyclerView, 1).findViewById(R.id.img_item_icon).performClick();
        waitFor(() -> app.getString(R.string.download_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertDownloaded("Sticker/56", "56", "s_red.png");

        // Clears the sticker's toast so the next wait can't match it early.
        ShadowToast.reset();
        DownloadMaskItemActivity masks = start(DownloadMaskItemActivity.class,
                openFirstPack(DownloadMaskPackActivity.class, R.id.linear_pack_download));
        waitFor(() -> masks.adapter != null);
        row(masks.recyclerView, 0).findViewById(R.id.linear_item_download).performClick();
        waitFor(() -> app.getString(R.string.download_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertDownloaded("Mask/57", "57", "m_black.png");
    }

    @Test
    public void fontPacksOpenTheirScreensAndFontsDownload() {
        // In the font pack list, row 0 opens the Persian item screen and row 1 opens the English
        // one.
        DownloadFontPackActivity packs = start(DownloadFontPackActivity.class, null);
        waitFor(() -> packs.recyclerView.getAdapter() != null);
        row(packs.recyclerView, 0).findViewById(R.id.txt_pack_items_view).performClick();
        assertEquals(DownloadPersianFontItemActivity.class.getName(), shadowOf(packs).getNextStartedActivity().getComponent().getClassName());
        row(packs.recyclerView, 1).findViewById(R.id.linear_pack_items_view).performClick();
        assertEquals(DownloadEnglishFontItemActivity.class.getName(), shadowOf(packs).getNextStartedActivity().getComponent().getClassName());

        DownloadPersianFontItemActivity persian = start(DownloadPersianFontItemActivity.class, null);
        waitFor(() -> persian.adapter != null);
        // The Persian row 1 download takes its typeface from pack 63's files and its thumbnail
        // from pack 79's.
        row(persian.recyclerView, 1).findViewById(R.id.txt_item_download).performClick();
        waitFor(() -> app.getString(R.string.download_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertSameFile("63/Original/dejavu_mono_bold.ttf", "Font/Persian/Typeface/dejavu_mono_bold.ttf");
        assertSameFile("79/Original/dejavu_mono_bold.png", "Font/Persian/Thumbnail/dejavu_mono_bold.png");

        // The English screen's full-size dialog downloads the same way.
        ShadowToast.reset();
        DownloadEnglishFontItemActivity english = start(DownloadEnglishFontItemActivity.class, null);
        waitFor(() -> english.adapter != null);
        // On the English screen the icon opens a full-size dialog, and its txt_download starts the
        // download of pack 86's typeface and pack 87's thumbnail.
        row(english.recyclerView, 1).findViewById(R.id.img_item_icon).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_download).performClick();
        waitFor(() -> app.getString(R.string.download_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertSameFile("86/Original/dejavu_oblique.ttf", "Font/English/Typeface/dejavu_oblique.ttf");
        assertSameFile("87/Original/dejavu_oblique.png", "Font/English/Thumbnail/dejavu_oblique.png");
    }

    @Test
    public void poemCopyHandsTheVerseToTheEditor() {
        // The poem screen lists three verses; the first row shows its text and the poet in
        // guillemets.
        DownloadPoemTextItemActivity poems = start(DownloadPoemTextItemActivity.class, null);
        waitFor(() -> poems.recyclerView.getAdapter() != null);
        assertEquals(3, poems.recyclerView.getAdapter().getItemCount());
        View first = row(poems.recyclerView, 0);
        String verse = "بنی‌آدم اعضای یکدیگرند\nکه در آفرینش ز یک گوهرند";
        assertEquals(verse, ((TextView) first.findViewById(R.id.txt_item_text)).getText().toString());
        assertEquals("«سعدی»", ((TextView) first.findViewById(R.id.txt_item_poet)).getText().toString());

        // Copy stores the verse in MyApplication for the editor and finishes the screen.
        first.findViewById(R.id.txt_item_copy).performClick();
        assertEquals(verse, MyApplication.getPendingText());
        assertTrue(poems.isFinishing());
    }

    @Test
    public void savedLanguageAppliesToTheScreens() {
        // The saved language and country apply to screens started afterwards.
        LocaleHelper locale = new LocaleHelper(app);
        locale.setLanguage("fa");
        locale.setCountry("IR");
        DownloadBackgroundPackActivity persian = start(DownloadBackgroundPackActivity.class, null);
        assertEquals("fa", persian.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // fa makes the window layout right-to-left; the title and the first pack name come out in
        // fa.
        assertEquals(View.LAYOUT_DIRECTION_RTL, persian.getWindow().getDecorView().getLayoutDirection());
        assertEquals("بسته‌های پس‌زمینه", ((TextView) persian.findViewById(R.id.txt_pack_title)).getText().toString());
        waitFor(() -> persian.recyclerView.getAdapter() != null);
        assertEquals("رنگ‌های ساده", ((TextView) row(persian.recyclerView, 0).findViewById(R.id.txt_pack_name_count)).getText().toString());

        // Switching to en/US gives left-to-right layout and the English title and pack name.
        locale.setLanguage("en");
        locale.setCountry("US");
        DownloadBackgroundPackActivity english = start(DownloadBackgroundPackActivity.class, null);
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
        assertEquals("Background packs", ((TextView) english.findViewById(R.id.txt_pack_title)).getText().toString());
        waitFor(() -> english.recyclerView.getAdapter() != null);
        assertEquals("Plain colours", ((TextView) row(english.recyclerView, 0).findViewById(R.id.txt_pack_name_count)).getText().toString());
    }

    @Test
    public void itemListParsingTakesEveryKeyAndDropsAListWithAMissingOne() {
        // Offline, so the screen's own fetch leaves items alone while parseItems is called
        // directly.
        DownloadBackgroundItemActivity screen = startOffline(DownloadBackgroundItemActivity.class, "55");
        // One item with every key, written with single quotes; parseItems accepts that form.
        String item = "{'item_id':7,'name':'a.png','pack_id':'55','download_count':'0','text1':'','text2':'','text3':'',"
                + "'url_orig':'http://h/o/a.png','url_thumb':'http://h/t/a.png','size_orig':'1 KB','size_thumb':'2 B','size_total':'1.1 KB'}";
        // A list of two items, the second named b.png, gives two items with fields copied key by
        // key.
        screen.new FetchItemsTask(screen, "").parseItems("{'result':{'detail':[" + item + "," + item.replace("a.png", "b.png") + "]}}");
        assertEquals(2, screen.items.size());
        ItemModel first = screen.items.get(0);
        assertEquals("7", first.getItemID());
        assertEquals("http://h/o/a.png", first.getItemOriginal());
        assertEquals("http://h/t/a.png", first.getItemThumb());
        assertEquals("1.1 KB", first.getItemSizeTotal());
        assertEquals("b.png", screen.items.get(1).getItemName());

        // A list whose item lacks size_total is dropped whole, so the two earlier items remain.
        screen.new FetchItemsTask(screen, "").parseItems("{'result':{'detail':[" + item.replace(",'size_total':'1.1 KB'", "") + "]}}");
        assertEquals(2, screen.items.size());
    }

    @Test
    public void downloadsRefuseNamesLeavingThePackFolder() {
        // A name with ../ segments, with URLs that point at real served files.
        ItemModel escaping = new ItemModel("55001", "../../../escape.png", "55", "0", "", "", "",
                "http://127.0.0.1:18080/files/55/Original/b_amber.png", "http://127.0.0.1:18080/files/55/Thumbnail/b_amber.png", "", "", "");
        DownloadBackgroundItemActivity background = startOffline(DownloadBackgroundItemActivity.class, "55");
        // Each of the three download methods must return something other than "OK".
        assertNotEquals("OK", background.new DownloadItemTask(background, 0, escaping).downloadItemFiles());
        DownloadMaskItemActivity mask = startOffline(DownloadMaskItemActivity.class, "55");
        assertNotEquals("OK", mask.new DownloadItemTask(mask, 0, escaping).downloadFiles());
        DownloadStickerItemActivity sticker = startOffline(DownloadStickerItemActivity.class, "55");
        assertNotEquals("OK", sticker.new StickerItemDownloadTask(sticker, 0, escaping).doInBackground());
        // No escape.png may appear in the kind's folder or in the UltraPhotoText root.
        for (String kind : new String[]{"Background", "Mask", "Sticker"}) {
            assertFalse(new File(Environment.getExternalStorageDirectory(), "UltraPhotoText/" + kind + "/escape.png").exists());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "UltraPhotoText/escape.png").exists());
        }
    }

    @Test
    public void listFetchAnswersTheChallengeWithBasicAuth() {
        DownloadBackgroundItemActivity screen = startOffline(DownloadBackgroundItemActivity.class, "57");
        // Calls fetchJson directly; the answer must hold pack 57's item with its original URL.
        String json = screen.new FetchItemsTask(screen, screen.listUrl).fetchJson();
        assertTrue(json, json.contains("\"url_orig\":\"http://127.0.0.1:18080/files/57/Original/m_black.png\""));
        List<String> log = server.accessLog();
        String call = "GET /ultra/web/index.php?r=webservices/default/get_packs_items_newest&limit=0&pack_id=57";
        // The entry just before the last 200 for the same call is a 401, so the challenge came
        // first and the retry carried basic auth.
        assertEquals("401 " + call, log.get(log.lastIndexOf("200 " + call) - 1));
    }

    @Test
    public void listsWithMoreKeysCountEachItemOnceAndAMissingFileSavesNothing() {
        // An answer with extra keys (status, count) and one item whose file the server lacks.
        String answer = "{'status':'ok','result':{'count':1,'detail':[{'item_id':7,'name':'missing.png','pack_id':'55',"
                + "'download_count':'0','text1':'','text2':'missing','text3':'','url_orig':'http://127.0.0.1:18080/files/55/Original/missing.png',"
                + "'url_thumb':'http://127.0.0.1:18080/files/55/Original/missing.png','size_orig':'','size_thumb':'','size_total':''}]}}";
        DownloadBackgroundItemActivity background = startOffline(DownloadBackgroundItemActivity.class, "55");
        background.new FetchItemsTask(background, "").parseItems(answer);
        // Each parser must count the item once; its download must not return "OK" and must write
        // no file.
        assertEquals(1, background.items.size());
        assertNotEquals("OK", background.new DownloadItemTask(background, 0, background.items.get(0)).downloadItemFiles());
        DownloadMaskItemActivity mask = startOffline(DownloadMaskItemActivity.class, "55");
        mask.new FetchItemsTask(mask, "").parseItems(answer);
        assertEquals(1, mask.items.size());
        assertNotEquals("OK", mask.new DownloadItemTask(mask, 0, mask.items.get(0)).downloadFiles());
        DownloadStickerItemActivity sticker = startOffline(DownloadStickerItemActivity.class, "55");
        sticker.new StickerListFetchTask(sticker, "").onPostExecute(answer);
        assertEquals(1, sticker.items.size());
        assertNotEquals("OK", sticker.new StickerItemDownloadTask(sticker, 0, sticker.items.get(0)).doInBackground());
        for (String kind : new String[]{"Background", "Mask", "Sticker"}) {
            assertFalse(kind, new File(Environment.getExternalStorageDirectory(), "UltraPhotoText/" + kind + "/55/Original/missing.png").exists());
        }

        DownloadEnglishFontItemActivity english = startOffline(DownloadEnglishFontItemActivity.class, "55");
        // The English font task reads three lists; here each gets the same answer before
        // parseJsonLists runs.
        DownloadEnglishFontItemActivity.FetchItemsTask englishLists = english.new FetchItemsTask(english, "", "", "", "");
        englishLists.iconJson = englishLists.fileJson = englishLists.thumbJson = answer;
        englishLists.parseJsonLists("OK");
        // Still one file item; the download of the icon item fails and writes no typeface.
        assertEquals(1, english.fileItems.size());
        assertNotEquals("OK", english.new ItemDownloadTask(english, 0, english.iconItems.get(0)).downloadFiles());
        DownloadPersianFontItemActivity persian = startOffline(DownloadPersianFontItemActivity.class, "55");
        // The Persian pack task does the same with its own field and method names.
        DownloadPersianFontItemActivity.PackFetchTask persianLists = persian.new PackFetchTask(persian, "", "", "", "");
        persianLists.iconsJson = persianLists.filesJson = persianLists.thumbsJson = answer;
        persianLists.parsePackJson("OK");
        assertEquals(1, persian.fileItems.size());
        assertNotEquals("OK", persian.new ItemDownloadTask(persian, 0, persian.iconItems.get(0)).downloadFiles());
        for (String kind : new String[]{"English", "Persian"}) {
            assertFalse(kind, new File(Environment.getExternalStorageDirectory(), "UltraPhotoText/Font/" + kind + "/Typeface/missing.png").exists());
        }
    }

    @Test
    public void recycledRowsShowNothingOfTheItemBefore() {
        // The second pack carries the string "null" where the first has "Soft colours".
        ArrayList<PackModel> packs = new ArrayList<>(Arrays.asList(new PackModel("1", "A", "A", "Soft colours", "", "1", "1 KB"),
                new PackModel("2", "B", "B", "null", "", "1", "1 KB")));
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new PackAdapter(packs, app), new PackAdapter2(packs, app), new MaskPackAdapter(packs, app)}) {
            // Each adapter's row, bound to the first pack and then the second, must show an empty
            // description.
            View row = rebound(adapter);
            assertEquals("", ((TextView) row.findViewById(R.id.txt_pack_description)).getText().toString());
        }
        // The first poem item has a poet and a link; the second has "null" and an empty link.
        View poem = rebound(new PoemPackAdapter(new ArrayList<>(Arrays.asList(
                new ItemModel("1", "a", "70", "0", "verse", "poet", "link", "", "", "", "", ""),
                new ItemModel("2", "b", "70", "0", "verse", "null", "", "", "", "", "", ""))), app));
        // After rebinding, the poet and link views are GONE.
        assertEquals(View.GONE, poem.findViewById(R.id.txt_item_poet).getVisibility());
        assertEquals(View.GONE, poem.findViewById(R.id.txt_item_poet_link).getVisibility());
    }

    // ---------------------------------------------------------------------------------------------

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the screen through create, start and resume; idling then runs its posted
        // work.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** An item screen of the pack, started without a network (so it fetches nothing). */
    private <T extends Activity> T startOffline(Class<T> screen, String packId) {
        // The network is removed before start, so onCreate fetches nothing; packId and packIcon
        // are built from the content_server string.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        return start(screen, new Intent().putExtra("packId", packId)
                .putExtra("packIcon", app.getString(R.string.content_server) + "/files/" + packId + "/icon.png"));
    }

    /** Starts a pack screen, taps a control of its first pack and returns the intent it starts. */
    private Intent openFirstPack(Class<? extends PackListActivity> screen, int control) {
        // Returns the intent started by the tap, or null if none was started.
        PackListActivity packs = start(screen, null);
        waitFor(() -> packs.recyclerView.getAdapter() != null);
        row(packs.recyclerView, 0).findViewById(control).performClick();
        return shadowOf(packs).getNextStartedActivity();
    }

    /** A row bound to the adapter's first item and then, recycled, to its second. */
    private View rebound(RecyclerView.Adapter adapter) {
        // A FrameLayout parent and view type 0; the same holder is bound to position 0 and then to
        // position 1.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        return row.itemView;
    }

    /**
     * Only web-service requests contain index.php, so file downloads are not counted.
     */
    private int webServiceCalls() {
        int calls = 0;
        for (String entry : server.accessLog()) {
            calls += entry.contains("index.php") ? 1 : 0;
        }
        return calls;
    }

    /** The pack icon, the original and the thumbnail, as the server has them. */
    private static void assertDownloaded(String folder, String packId, String name) {
        // The pack icon, the original and the thumbnail all have to match.
        assertSameFile(packId + "/icon.png", folder + "/icon.png");
        assertSameFile(packId + "/Original/" + name, folder + "/Original/" + name);
        assertSameFile(packId + "/Thumbnail/" + name, folder + "/Thumbnail/" + name);
    }

    private static void assertSameFile(String served, String written) {
        // Only existence and length are compared; the written path is the failure message.
        File file = new File(Environment.getExternalStorageDirectory(), "UltraPhotoText/" + written);
        assertTrue(written, file.isFile());
        assertEquals(written, new File(PACKS, served).length(), file.length());
    }
}
