/*
 * Drives UserCenter2Activity through GameDriver against the local backend. centre() runs init,
 * login and the center press and checks the top activity; text() reads a TextView by id name;
 * row() taps one list row after advancing the main looper; and span() finds a single span over a
 * word. The tests cover the tabs named by the float config, news HTML rendered into styled spans,
 * a gift code copied to the clipboard, the orders list, the questionnaire and its reward, the
 * landscape layout and intents without an action. Each test starts from a reset backend and an
 * empty CallThrottle list.
 */
package com.sf.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.model.PurchaseRecord;
import example.GameDriver;
import testsupport.Backend;
import testsupport.Screens;

/** The account centre (UserCenter2Activity) and its tabs, against what the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        // CallThrottle remembers the last test's taps, by a clock that starts again with each test.
        ((java.util.List<?>) ReflectionHelpers.getStaticField(app.util.CallThrottle.class, "recentCalls")).clear();
    }

    /**
     * Shared entry for most tests; the assertion stops the test early if the center press leaves
     * any other activity on top, before later finds search the wrong screen.
     */
    static GameDriver centre() {
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("login");
        driver.press("center");
        assertTrue(driver.top() instanceof UserCenter2Activity);
        return driver;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(GameDriver driver, String idName) {
        return ((TextView) driver.find(idName)).getText().toString();
    }

    /** Taps row position of a list, or the view childId in it; then lets the SDK work. */
    static View row(GameDriver driver, String listId, int position, String childId) {
        // Runs every main-looper task due within the next 501 ms before the list is read, so work
        // posted by the previous step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        AdapterView<?> list = (AdapterView<?>) driver.find(listId);
        // getChildAt counts child views, not adapter positions, so position must be a row that is
        // laid out; a missing row gives null and a NullPointerException below.
        View row = list.getChildAt(position);
        // Three ways to tap, in this order: the named child, found through Resources.getIdentifier
        // in the app package; the row's own click listener; or the AdapterView's item-click path
        // with the adapter's item id.
        if (childId != null) {
            row.findViewById(row.getResources().getIdentifier(childId, "id", row.getContext().getPackageName())).performClick();
        } else if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        driver.settle();
        // The returned row lets callers read its views after the tap has been handled.
        return row;
    }

    @Test
    public void newsListAndItsHtmlDetail() throws Exception {
        // The float config names the centre's tabs.
        Backend.control("/stub/config?userCenter=account,news");
        GameDriver driver = centre();
        assertEquals(View.VISIBLE, driver.find("tab_news").getVisibility());
        assertEquals(View.GONE, driver.find("tab_pack").getVisibility());
        assertEquals(View.VISIBLE, driver.find("account_row").getVisibility());
        driver.press("click:tab_news");
        // row() taps the first news entry and returns it, so its list title, which keeps the
        // bracketed prefix that news_detail_title lacks, is read while the detail is open.
        assertEquals("【Event】Spring event", ((TextView) row(driver, "news_list", 0, null)
                .findViewById(app.res.IdRes.news_item_title)).getText().toString());
        assertEquals(View.VISIBLE, driver.find("news_detail_layout").getVisibility());
        assertEquals("Spring event", text(driver, "news_detail_title"));
        Spanned content = (Spanned) ((TextView) driver.find("news_detail_content")).getText();
        // The content is trimmed before comparing because HTML conversion can leave whitespace or
        // newlines around the text.
        assertEquals("Log in every day to collect rewards.", content.toString().trim());
        // Only the first span of each kind is checked: the bold span must cover exactly "every
        // day", and the first foreground span must be 0xFFFF0000.
        StyleSpan[] bold = content.getSpans(0, content.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("every day", content.subSequence(content.getSpanStart(bold[0]), content.getSpanEnd(bold[0])).toString());
        ForegroundColorSpan[] red = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        assertEquals(0xFFFF0000, red[0].getForegroundColor());
        // Back leaves the detail for the list first.
        driver.press("click:title_left_button");
        assertEquals(View.VISIBLE, driver.find("news_list_layout").getVisibility());
    }

    @Test
    public void newsDetailKeepsEachStyledColour() throws Exception {
        Backend.control("/stub/config?userCenter=account,news");
        GameDriver driver = centre();
        driver.press("click:tab_news");
        // Opens the third news entry, at child index 2 of news_list.
        row(driver, "news_list", 2, null);
        Spanned content = (Spanned) ((TextView) driver.find("news_detail_content")).getText();
        assertEquals("Skins in white, green and olive.", content.toString().trim());
        // White text on a named background that other declarations follow.
        assertEquals(0xFFFFFFFF, span(content, "white", ForegroundColorSpan.class).getForegroundColor());
        assertEquals(0xFF000080, span(content, "white", BackgroundColorSpan.class).getBackgroundColor());
        // Short hex, underlined.
        assertEquals(0xFF00CC00, span(content, "green", ForegroundColorSpan.class).getForegroundColor());
        assertNotNull(span(content, "green", UnderlineSpan.class));
        // A color right after ';' with more declarations after it, on a transparent background.
        assertEquals(0xFF808000, span(content, "olive", ForegroundColorSpan.class).getForegroundColor());
        // A background span with colour 0 must still exist over "olive", because span() requires
        // exactly one.
        assertEquals(0, span(content, "olive", BackgroundColorSpan.class).getBackgroundColor());
    }

    /** The one span of that kind over word in text. */
    static <T> T span(Spanned text, String word, Class<T> kind) {
        // Only the first occurrence of word is searched, and getSpans returns every span of that
        // kind overlapping the range, so the count of 1 also rules out a second overlapping span.
        int start = text.toString().indexOf(word);
        T[] spans = text.getSpans(start, start + word.length(), kind);
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void claimedGiftCodeShowsAndCopies() {
        GameDriver driver = centre();
        driver.press("click:tab_pack");
        // Two taps land on the same row's gift_action, and the InfoDialog is expected only after
        // the second.
        View gift = row(driver, "gift_list", 0, "gift_action");
        assertEquals("Starter pack", ((TextView) gift.findViewById(app.res.IdRes.gift_name)).getText().toString());
        row(driver, "gift_list", 0, "gift_action");
        assertTrue(driver.dialog() instanceof app.dialog.InfoDialog);
        assertEquals("Starter pack", text(driver, "info_title"));
        driver.press("click:info_copy");
        ClipboardManager clipboard = (ClipboardManager) driver.game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is read back from the clipboard's primary clip, so the dialog text is checked
        // against what info_copy actually copied.
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertFalse(code.isEmpty());
        assertEquals("Code: " + code, text(driver, "info_content"));
    }

    @Test
    public void ordersPageListsThePlayersOrders() {
        GameDriver driver = new GameDriver();
        // The game's order is a PurchaseRecord whose server and role names are read back from the
        // first order row after the pay press, so it must be set before that press.
        PurchaseRecord order = new PurchaseRecord();
        order.setProductId("sf.gem.1");
        order.setProductName("Gems");
        order.setPrice(99);
        order.setServerName("S1");
        order.setRoleName("Hero");
        driver.game.order = order;
        driver.press("init");
        driver.press("login");
        driver.press("pay");
        driver.press("center");
        driver.press("click:profile_row");
        View first = ((AdapterView<?>) driver.find("order_list")).getChildAt(0);
        // Only the SF prefix of the order id is checked.
        assertTrue(((TextView) first.findViewById(app.res.IdRes.order_item_id)).getText().toString().startsWith("SF"));
        assertEquals("S1", ((TextView) first.findViewById(app.res.IdRes.order_item_server)).getText().toString());
        assertEquals("Hero", ((TextView) first.findViewById(app.res.IdRes.order_item_role)).getText().toString());
        // Back returns to the account tab.
        driver.press("click:title_left_button");
        assertEquals(View.VISIBLE, driver.find("account_row").getVisibility());
    }

    @Test
    public void questionnaireAnsweredSubmittedAndRewarded() {
        GameDriver driver = centre();
        driver.press("click:reward_row");
        assertEquals("Player survey", text(driver, "introTitleText"));
        assertEquals("Answer all questions to get a gift.", text(driver, "introNoticeText"));
        driver.press("click:startButton");
        AdapterView<?> problems = (AdapterView<?>) driver.find("questionListView");
        // Single choice, then multiple choice with the free-text "Other", then free text.
        pick(problems.getChildAt(0), 1);
        View multiple = problems.getChildAt(1);
        // pick uses the option index as both child index and position; picking index 2 of the
        // second question shows its answerInput field for the free-text answer.
        pick(multiple, 0);
        pick(multiple, 2);
        TextView other = multiple.findViewById(app.res.IdRes.answerInput);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.setText("The music");
        driver.press("click:submitButton");
        // The third question is required and still empty.
        assertEquals(View.VISIBLE, driver.find("questionsLayout").getVisibility());
        ((TextView) problems.getChildAt(2).findViewById(app.res.IdRes.answerInput)).setText("More maps");
        driver.press("click:submitButton");
        assertEquals(View.VISIBLE, driver.find("resultLayout").getVisibility());
        assertEquals("Receive gift", text(driver, "resultButton"));
        driver.press("click:resultButton");
        assertEquals("A short survey about the game.", text(driver, "resultContentText"));
        // The survey's gift now holds a code.
        driver.press("click:tab_pack");
        // The survey gift sits at child 1 of gift_list, after the starter pack, and its action now
        // reads View.
        assertEquals("View", ((TextView) ((AdapterView<?>) driver.find("gift_list")).getChildAt(1)
                .findViewById(app.res.IdRes.gift_action)).getText().toString());
    }

    /** The centre closed while the survey's gift is claimed: the claim still holds. */
    @Test
    public void giftClaimedAsTheCentreCloses() {
        GameDriver driver = centre();
        driver.press("click:reward_row");
        driver.press("click:startButton");
        ((TextView) ((AdapterView<?>) driver.find("questionListView")).getChildAt(2)
                .findViewById(app.res.IdRes.answerInput)).setText("More maps");
        driver.press("click:submitButton");
        // Screens.tapThenClose taps resultButton as the centre closes; the centre is then reopened
        // so the gift list is read afresh.
        Screens.tapThenClose(driver, "resultButton");
        driver.press("center");
        driver.press("click:tab_pack");
        assertEquals("View", ((TextView) ((AdapterView<?>) driver.find("gift_list")).getChildAt(1)
                .findViewById(app.res.IdRes.gift_action)).getText().toString());
    }

    /**
     * option serves as child index, position and item id alike, which holds only while the option
     * list lays out its rows from position 0.
     */
    private static void pick(View problem, int option) {
        AdapterView<?> options = problem.findViewById(app.res.IdRes.optionListView);
        options.performItemClick(options.getChildAt(option), option, option);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheAccountHeader() {
        GameDriver driver = centre();
        assertEquals(View.VISIBLE, driver.find("iv_avatar").getVisibility());
        assertEquals(View.VISIBLE, driver.find("tab_support").getVisibility());
        driver.press("click:tab_support");
        assertEquals(View.VISIBLE, driver.find("facebookButton").getVisibility());
    }

    /** Started with no extras, or with extras but no action, the centre opens on its account tab. */
    @Test
    public void noActionOpensTheAccountTab() {
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("login");
        Intent plain = new Intent(driver.game, UserCenter2Activity.class);
        // The second intent copies the plain one and only adds sf.enter.from_tab, so neither
        // intent sets an action.
        for (Intent intent : new Intent[] {plain, new Intent(plain).putExtra("sf.enter.from_tab", true)}) {
            // Runs main-looper tasks due in the next 501 ms before each build, as row() does
            // before a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
            // The centre is built directly through Robolectric instead of through the center
            // press, so the intent it receives is exactly the one given here.
            UserCenter2Activity centre = Robolectric.buildActivity(UserCenter2Activity.class, intent).setup().get();
            // idle() runs the tasks posted during setup before the tab is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, centre.findViewById(app.res.IdRes.account_row).getVisibility());
        }
    }
}
