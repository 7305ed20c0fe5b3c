/*
 * Keeps a text item and its edit box in step. Every change to the box goes through the watcher
 * into setItemText, which writes the text to the selected item, re-lays it out and refreshes the
 * view's mode and alignment controls. An empty box is stored on the item as the default text, and
 * restoreTextState shows that default as an empty box, so the placeholder never appears as typed
 * text. applyEdit, cancelEdit and applyText each end the edit in their own way, and
 * releaseTextStyle detaches the box so it stops writing to items.
 */
package com.jalralin.collagemaker.mvp.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.e.listener.TextStyleView;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

/**
 * Presenter of the text panel: copies what is typed into the selected text item and applies or
 * cancels the edit. A new item carries the placeholder text until something is typed.
 */
public final class TextStylePresenter extends BasePresenter2<TextStyleView> {

    /**
     * May be null; every method checks it before use, and then only the item side is touched.
     */
    private final EditText inputEditText;

    /**
     * Also fires for programmatic setText calls, so restoreTextState itself writes back to the
     * item through setItemText.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setItemText(s.toString());
        }
    };

    public TextStylePresenter(EditText inputEditText) {
        this.inputEditText = inputEditText;
        if (inputEditText != null) {
            inputEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Puts the item's text into the edit box and focuses it; the placeholder shows as empty.
     */
    public void onKeyboardPanelShown() {
        restoreTextState();
        if (inputEditText != null) {
            inputEditText.setSelection(inputEditText.length());
            inputEditText.requestFocus();
        }
    }

    /**
     * Brings the edit box back in step with the selected item.
     */
    public void restoreTextState() {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null && inputEditText != null) {
            String text = textItem.getText();
            // For a new item the text equals the default, so the box gets "". The watcher then
            // calls setItemText(""), the item keeps the default text and the view leaves single
            // mode.
            inputEditText.setText(isPlaceholder(text) ? "" : text);
        }
    }

    /**
     * Commits what the edit box holds to the selected item.
     */
    public void updateTextState() {
        if (inputEditText != null && inputEditText.getText() != null) {
            setItemText(inputEditText.getText().toString());
        }
    }

    public void releaseTextStyle() {
        if (inputEditText != null) {
            inputEditText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Keeps the typed text and remembers colour and alignment for the next new text.
     */
    public void applyEdit() {
        // Runs first so the item holds the final typed text before its colour and alignment are
        // read.
        updateTextState();
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null) {
            AppPreferences.getPreferences(context).edit()
                    .putInt("KEY_TEXT_COLOR", textItem.getTextColor())
                    .putString("KEY_TEXT_ALIGNMENT", textItem.getAlignment().toString())
                    .apply();
        }
        view.requestRender();
    }

    /**
     * Puts the item back as it was when the panel opened; a new item nothing was typed into is
     * removed.
     */
    public void cancelEdit() {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null) {
            // The item is rolled back before the placeholder check, so an item whose saved text
            // was the default is removed.
            textItem.restoreState();
            if (isPlaceholder(textItem.getText())) {
                GraphicsManager.removeItem(textItem);
            }
            // Brings the box back in step with whatever is selected now.
            restoreTextState();
        }
        view.requestRender();
    }

    /**
     * Ends text editing; a text left without content is dropped.
     */
    public void applyText() {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        // Done before clearSelection below, because the item is found through the selection.
        if (textItem != null && !GraphicsManager.isTextValid(context, textItem)) {
            GraphicsManager.removeItem(textItem);
        }
        GraphicsItemManager.getInstance().finishTextEditing();
        GraphicsManager.clearSelection();
        view.requestRender();
    }

    /**
     * Empty text becomes the default text. Single mode is turned on only for non-empty text, and
     * the alignment control gets the line count from after the layout update.
     */
    private void setItemText(String text) {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem == null) {
            return;
        }
        boolean empty = TextUtils.isEmpty(text);
        textItem.setText(empty ? TextItem.getDefaultText(context) : text);
        // getLineCount below reads the rebuilt layouts, so this must come first.
        textItem.updateLayouts(true);
        view.setSingleMode(!empty);
        view.setAlignmentSelection(textItem.getLineCount(), textItem.getAlignment());
        view.requestRender();
    }

    private boolean isPlaceholder(String text) {
        return TextUtils.equals(text, TextItem.getDefaultText(context));
    }

    @Override
    public String getPresenterName() {
        return "TextStylePresenter";
    }
}
