/*
 * Shows one deck's title and card count, lets the user rename the deck, opens the card editing,
 * drawing and quiz screens for it, runs a five-step help tour, and exports the deck's cards to an
 * XML file. onCreate turns a list position passed in the intent into the deck's row id and opens
 * the cards adapter; that id then feeds every query and child activity. Export runs in a fixed
 * order: the permission check, a permission request if needed, the file browser activity, and then
 * onActivityResult, which writes the file. The shared cursor field is reassigned by each card
 * query, and currentShowcase keeps the tour's progress between calls.
 */
package com.telvevel.zwc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeckEditActivity extends AppCompatActivity {

    TextView tvCardsQuantity;
    TextView tvDeckName;
    /**
     * Reassigned by each card query; each new cursor is passed to startManagingCursor so that the
     * activity manages its lifecycle.
     */
    private Cursor cursor;
    CardsDbAdapter dbCardsHelper;
    /**
     * Position of the deck in the list of all decks, read from the intent; -1 means the extra was
     * absent.
     */
    int DeckId;
    ImageButton ibEditDeckName;
    /**
     * Row id of the deck, found at position DeckId; every card query, the rename and each child
     * activity use this value rather than DeckId.
     */
    Integer id;
    /**
     * Tour step to show next, from 1 to 5; any other value ends the tour and resets the counter to
     * 1.
     */
    int currentShowcase = 1;

    /**
     * Storage permissions checked before export; any that are not yet granted are requested
     * together.
     */
    String[] permissions= new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Request code for the file browser, distinct from the code 1 used for the card, draw and quiz
     * screens so that onActivityResult can tell the results apart.
     */
    private static final int AFR_SAVEXMLTOFILE = 1234;
    private Context mContext;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deck_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
            getSupportActionBar().setTitle("");
        }

        mContext = getApplicationContext();
        mActivity = DeckEditActivity.this;


        DeckId = this.getIntent().getIntExtra("com.telvevel.zwc.DeckId",-1);

        // Without a deck extra there is nothing to show, so the activity closes before any view or
        // database work.
        if (DeckId == -1) {
            finish();
            return;
        }

        tvDeckName = findViewById(R.id.idDeckEditName);
        tvCardsQuantity = findViewById(R.id.idDeckEditQuantity);
        cursor = MainActivity.dbHelper.fetchAllDecks();
        startManagingCursor(cursor);
        // For example, DeckId 2 moves to the third row of all decks, whose _id can be any value,
        // such as 7; that _id is what id receives.
        cursor.moveToPosition(DeckId);
        id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DecksDbAdapter.KEY_ROWID)));
        Log.e("ZWCards","id is "+id);
        // fetchDeck has already moved to its first row, so the title is read directly, and the
        // cursor is closed once read.
        Cursor deck = MainActivity.dbHelper.fetchDeck(id);
        tvDeckName.setText(deck.getString(deck.getColumnIndex(DecksDbAdapter.KEY_DECKTITLE)));
        deck.close();

        // Stays open for the life of the activity and is closed in onDestroy.
        dbCardsHelper = new CardsDbAdapter(this);
        dbCardsHelper.open();
        cursor=dbCardsHelper.fetchAllCardsOfDeck(id);
        startManagingCursor(cursor);
        tvCardsQuantity.setText(getResources().getString(R.string.CardsInDeck) + " " + String.valueOf(cursor.getCount()));

        ibEditDeckName = findViewById(R.id.idEditDeckNameButton);

        // Set only after a deck was found; when the activity finishes early above, the caller gets
        // the default canceled result.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_deck, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Toast.makeText(this, "Go back to main", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.SaveDeckToXML:
                // Starts the export chain; the file itself is written later in onActivityResult.
                checkPermissions();
                break;
            case R.id.idHelp:
                // After a finished tour currentShowcase is already back to 1, so each press starts
                // again at the first step.
                showcase();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one help overlay for the current step; hiding it advances the step and calls this
     * method again, so a single call walks through all five steps in order.
     */
    private void showcase() {
        Boolean isShowNext=false;
        String ContentTitle="";
        String ContentText="";
        Target target = null;
        switch (currentShowcase) {
            case 1:
                target = new ViewTarget(R.id.SaveDeckToXML,DeckEditActivity.this);
                ContentTitle = getString(R.string.ShowcaseSave2XMLTitle);
                ContentText = getString(R.string.ShowcaseSave2XMLContent);
                isShowNext=true;
                break;
            case 2:
                target = new ViewTarget(R.id.idEditDeckNameButton,DeckEditActivity.this);
                ContentTitle = getString(R.string.ShowcaseDeckNameTitle);
                ContentText = getString(R.string.ShowcaseDeckNameContent);
                isShowNext=true;
                break;
            case 3:
                target = new ViewTarget(R.id.EditCardsButtonimg, DeckEditActivity.this);
                ContentTitle = getString(R.string.ShowcaseEditCardsTitle);
                ContentText = getString(R.string.ShowcaseEditCardsContent);
                isShowNext = true;
                break;
            case 4:
                target = new ViewTarget(R.id.DrawActivityButtonimg,DeckEditActivity.this);
                ContentTitle = getString(R.string.ShowcaseShuffleDrawTitle);
                ContentText = getString(R.string.ShowcaseShuffleDrawContent);
                isShowNext = true;
                break;
            case 5:
                target = new ViewTarget(R.id.QuizActivityButtonimg, DeckEditActivity.this);
                ContentTitle = getString(R.string.ShowcaseQuizTitle);
                ContentText = getString(R.string.ShowcaseQuizContent);
                isShowNext=true;
                break;
            // Reached after step 5 hides, when currentShowcase is 6: the counter goes back to 1
            // and nothing is shown, which ends the chain.
            default:
                currentShowcase = 1;
                break;
        }
        if (isShowNext==true && target!=null){
            ShowcaseView.Builder builder=new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .setStyle(R.style.CustomShowcaseMaterial)
                    .setContentTitle(ContentTitle)
                    .setContentText(ContentText)
                    .setTarget(target)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            // Advancing before the recursive call moves the tour forward; without
                            // it, the same step would show again after each hide.
                            currentShowcase++;
                            showcase();
                        }
                    })
                    ;
            builder.build();
        }
        else{
            Log.e("ZWCards","Showcase finished");
        }
    }

    /**
     * Returns true and opens the file browser when every storage permission is already granted;
     * otherwise asks for the missing ones and returns false, and onRequestPermissionsResult takes
     * over.
     */
    private boolean checkPermissions(){
        int result;
        List<String> listPermissionsNeeded=new ArrayList<>();

        for(String p:permissions){
            Log.e("permission ", "p "+p);
            result= ContextCompat.checkSelfPermission(this,p);
            if(result!= PackageManager.PERMISSION_GRANTED){
                Log.e("permission ", "not granted ");
                listPermissionsNeeded.add(p);
            }
        }
        if(!listPermissionsNeeded.isEmpty()){
            // Request code 100 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),100);
            return false;
        }
        Toast.makeText(this,"All permissions already granted",Toast.LENGTH_SHORT).show();
        openFileBrowser();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Toast.makeText(this,"Action info",Toast.LENGTH_SHORT).show();
        if (requestCode==100){
            // grantResults holds the missing permissions that were requested. The browser opens
            // only when all of them are granted. An empty array means the request was
            // interrupted, and nothing opens.
            boolean granted = grantResults.length>0;
            for (int result : grantResults)
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            if(granted){
                openFileBrowser();
            }
        }

    }

    /**
     * The browser is told to show its create button and is given the deck id; the chosen file name
     * and folder come back to onActivityResult under AFR_SAVEXMLTOFILE.
     */
    private void openFileBrowser(){
        Intent intentfilebrowser=new Intent(getApplicationContext(), AndroidFileBrowser.class);
        intentfilebrowser.putExtra("zwc.showcreatebutton",true);
        intentfilebrowser.putExtra("zwc.deckid",id);
        startActivityForResult(intentfilebrowser,AFR_SAVEXMLTOFILE);
    }

    /**
     * Opens a rename dialog filled with the current title; on confirm the text is trimmed, written
     * to the decks table and shown, so '  HSK 1 ' is stored as 'HSK 1'. Cancel changes nothing.
     */
    public void showAlertEditDeckName(View view){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setText(tvDeckName.getText());

        alert.setTitle(R.string.NewTitleOfDeck);
        alert.setView(input);
        alert.setPositiveButton(R.string.RenameDeckActionText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString().trim();
                MainActivity.dbHelper.updateDeck(id,value);
                tvDeckName.setText(value);
            }
        });

        alert.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Request code 1 makes onActivityResult recount the deck's cards when this screen returns
     * RESULT_OK.
     */
    public void editCardsButtonClick(View view){
        Intent intent = new Intent(this, CardsEditActivity.class);
        intent.putExtra("com.telvevel.zwc.id", id);
        startActivityForResult(intent, 1);
    }

    /**
     * Uses the same request code 1 as the editor, so a RESULT_OK return from here also refreshes
     * the count.
     */
    public void shuffleAndDrawButtonClick(View view){
        Intent intent = new Intent(this, CardsActivity.class);
        intent.putExtra("com.telvevel.zwc.id", id);
        startActivityForResult(intent, 1);
    }

    public void quizButtonClick(View view) {
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("com.telvevel.zwc.id", id);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Any screen started with code 1 may have changed the cards, so the count is
                // queried again rather than adjusted.
                if(resultCode == RESULT_OK){
                    cursor=dbCardsHelper.fetchAllCardsOfDeck(id);
                    startManagingCursor(cursor);
                    tvCardsQuantity.setText(getResources().getString(R.string.CardsInDeck) + " " + String.valueOf(cursor.getCount()));
                }
                break;
                case AFR_SAVEXMLTOFILE:
                    if (resultCode==RESULT_OK){
                        // Both extras are set by the file browser; the file is created in folder
                        // path under the name filename.
                        String filename = data.getStringExtra("FileChosenIs");
                        String path = data.getStringExtra("PathChosenIs");
                        dbCardsHelper.open();
                        cursor=dbCardsHelper.fetchAllCardsOfDeck(id);
                        startManagingCursor(cursor);
                        Integer cardsCounter = cursor.getCount();
                        // With no cards nothing is written and no file is created.
                        if (cardsCounter != 0) {
                            String[] arr_cardno = new String[cardsCounter];
                            String[] arr_hanzi = new String[cardsCounter];
                            String[] arr_pinyin = new String[cardsCounter];
                            String[] arr_translation = new String[cardsCounter];
                            String[] arr_note = new String[cardsCounter];


                            // Rows are copied into five parallel arrays, with index i holding the
                            // fields of the i-th card in cursor order; the first row is read after
                            // moveToFirst and each later row after moveToNext.
                            cursor.moveToFirst();
                            arr_cardno[0] = Integer.toString(cursor.getInt(cursor.getColumnIndex("cardno")));
                            arr_hanzi[0] = cursor.getString(cursor.getColumnIndex("hanzi"));
                            arr_pinyin[0] = cursor.getString(cursor.getColumnIndex("pinyin"));
                            arr_translation[0] = cursor.getString(cursor.getColumnIndex("translation"));
                            arr_note[0] = cursor.getString(cursor.getColumnIndex("note"));

                            for (int i = 1; i < cardsCounter; ++i) {
                                cursor.moveToNext();
                                arr_cardno[i] = cursor.getString(cursor.getColumnIndex("cardno"));
                                arr_hanzi[i] = cursor.getString(cursor.getColumnIndex("hanzi"));
                                arr_pinyin[i] = cursor.getString(cursor.getColumnIndex("pinyin"));
                                arr_translation[i] = cursor.getString(cursor.getColumnIndex("translation"));
                                arr_note[i] = cursor.getString(cursor.getColumnIndex("note"));
                            }

                            File filedeck = null;
                            try {
                                filedeck = new File(path, filename);
                                // FileWriter creates the file, or overwrites an existing file of
                                // that name.
                                FileWriter filewriter = new FileWriter(filedeck);
                                // Output is a deck root with one card element per row, each
                                // holding cardno, hanzi, pinyin, translation and note in that
                                // order, the text escaped as XML. For example, a deck of 2 cards
                                // gives two card blocks separated by a blank line.
                                filewriter.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<deck>\n");
                                for (int i = 0; i < cardsCounter; ++i) {
                                    filewriter.append("\t<card>\n");
                                    filewriter.append("\t\t<cardno>" + arr_cardno[i] + "</cardno>\n");
                                    filewriter.append("\t\t<hanzi>" + TextUtils.htmlEncode(arr_hanzi[i]) + "</hanzi>\n");
                                    filewriter.append("\t\t<pinyin>" + TextUtils.htmlEncode(arr_pinyin[i]) + "</pinyin>\n");
                                    filewriter.append("\t\t<translation>" + TextUtils.htmlEncode(arr_translation[i]) + "</translation>\n");
                                    filewriter.append("\t\t<note>" + TextUtils.htmlEncode(arr_note[i]) + "</note>\n");
                                    filewriter.append("\t</card>\n\n");
                                }
                                filewriter.append("</deck>");
                                filewriter.flush();
                                filewriter.close();
                            }
                            catch(IOException e){
                                // A failed write is reported in a long toast with the exception
                                // text, and nothing is retried.
                                e.printStackTrace();
                                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbCardsHelper is still null when onCreate finished early because the deck extra was
        // missing.
        if (dbCardsHelper != null){
            dbCardsHelper.close();
        }
    }



}
