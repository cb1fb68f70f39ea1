package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannevio.hnxf.activity.CitySelectActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by ComplaintTest and SuggestionTest. */
abstract class PetitionDriver extends AppDriver {

    /** Logs in once the base-data service that the app starts has cached the types for the menus. */
    @Override
    protected MainActivity2 logIn() throws Exception {
        Activity login = launch();
        waitUntil(() -> new File(app().getExternalFilesDir("file"), "ComplainType.txt").exists());
        return logIn(login, ZJHM, PASSWORD);
    }

    /** Clicks the view and starts the activity that the click opens. */
    <T extends Activity> T open(Activity from, View root, int id, Class<T> type) throws Exception {
        click(root, id);
        return next(from, type);
    }

    <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
        return open(from, from.getWindow().getDecorView(), id, type);
    }

    /** Opens the complaint (rbTwo) or suggestion (rbThree) tab, picks the unit, and returns the tab's form. */
    View unit(MainActivity2 main, int tab, String city, String county) throws Exception {
        CitySelectActivity picker = open(main, tab, CitySelectActivity.class);
        tap(picker.findViewById(R.id.rv_regin), city);
        tap(picker.findViewById(R.id.rv_regin), county);
        next(picker, MainActivity2.class);
        return page(main, tab == R.id.rbTwo ? 1 : 2);
    }

    View page(MainActivity2 main, int fragment) {
        return main.getSupportFragmentManager().getFragments().get(fragment).getView();
    }

    /** Taps the row of an AdapterView or RecyclerView that shows this text. */
    void tap(View list, String label) {
        waitUntil(() -> find(list, label) != null);
        View row = find(list, label);
        while (row.getParent() != list) row = (View) row.getParent();
        if (list instanceof AdapterView) {
            ((AdapterView<?>) list).performItemClick(row, ((AdapterView<?>) list).getPositionForView(row), 0);
        } else {
            row.performClick();
        }
        settle();
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), label);
        }
        return found;
    }

    /** Opens a PullDownMenu and picks from its list. */
    void menu(View form, int id, String label) {
        ((ViewGroup) form.findViewById(id)).getChildAt(0).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog().getListView(), label);
    }

    /** Saves this text in the ContentAddActivity that {@code from} opened. */
    void write(Activity from, String text) throws Exception {
        ContentAddActivity content = next(from, ContentAddActivity.class);
        type(content, R.id.comtent_add_text, text);
        click(content, R.id.comtent_add_btn);
        back(content);
    }

    /** Uploads a new document, picked in the file chooser, in the AccessoryAddActivity that {@code from} opened. */
    void attach(Activity from, String name) throws Exception {
        AccessoryAddActivity files = next(from, AccessoryAddActivity.class);
        File document = new File(app().getExternalFilesDir(null), name);
        Files.write(document.toPath(), "%PDF-1.4".getBytes());
        click(files, R.id.accessory_add_document);
        Intent chooser = shadowOf(files).getNextStartedActivity();
        shadowOf(files).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        waitUntil(() -> find(files.findViewById(R.id.accessory_add_document_list), name) != null);
        click(files, R.id.accessory_add_break);
        back(files);
    }

    /** The complaint (0) or suggestion (1) record page inside the query tab. */
    View records(MainActivity2 main, int page) {
        return main.fragments.get(3).getChildFragmentManager().getFragments().get(page).getView();
    }
}
