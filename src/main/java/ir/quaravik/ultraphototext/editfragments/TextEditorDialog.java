/*
 * Full-screen, transparent dialog holding one EditText that reports every edit of the text to its
 * host. newInstance stores the starting text in the arguments. onViewCreated puts that text into
 * the field with the caret at the end, then starts forwarding each change to the host through
 * OnTextLayerCallback. The host must implement that interface, which onAttach enforces. onResume
 * gives the field focus and asks for the soft keyboard. Tapping the root area or either OK control
 * only dismisses the dialog; the text has already been delivered as it was typed.
 */
package ir.quaravik.ultraphototext.editfragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ir.quaravik.ultraphototext.R;

public class TextEditorDialog extends DialogFragment {


    /**
     * Arguments key for the initial text, read back in onViewCreated.
     */
    private static final String EDITOR_TEXT_ARG = "editor_text_arg";
    protected EditText editText;

    /**
     * The host implements this and receives the full current text after each edit.
     */
    public interface OnTextLayerCallback {
        void textChanged(String text);
    }

    /**
     * Set in onAttach and cleared in onDetach. The text watcher checks it for null, so no edits
     * are delivered once the dialog is detached.
     */
    private OnTextLayerCallback listener;

    /**
     * The framework needs a public no-argument constructor to recreate the dialog. Callers should
     * use newInstance so the initial text is kept in the arguments.
     */
    @Deprecated
    public TextEditorDialog() {}

    /**
     * Keeps the text in the arguments Bundle so it survives the fragment being destroyed and
     * recreated. A null text is stored as null.
     */
    public static TextEditorDialog newInstance(String text) {
        TextEditorDialog textEditorDialog = new TextEditorDialog();
        Bundle args = new Bundle();
        args.putString(EDITOR_TEXT_ARG, text);
        textEditorDialog.setArguments(args);
        return textEditorDialog;
    }

    /**
     * When turning editing off, it drops focus and any pending IME composition before making the
     * field unfocusable. Only setEditable(true) is called in this class, from onResume.
     */
    private void setEditable(boolean editable) {
        if (!editable) {
            editText.clearFocus();
            editText.clearComposingText();
        }
        editText.setFocusableInTouchMode(editable);
        editText.setFocusable(editable);
    }

    /**
     * setText runs at once. Moving the caret to the end is posted so it runs after the view has
     * processed the new text, and it skips the move if editText has been cleared by then.
     */
    private void setEditorText(String text) {
        editText.setText(text);
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    Selection.setSelection(editText.getText(), editText.length());
                }
            }
        });
    }

    /**
     * After the dialog is dismissed, it asks the runtime twice to run garbage collection. The
     * runtime may treat these as hints.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Older hosts call this overload. It fails fast if the activity does not implement
     * OnTextLayerCallback, so the listener is never a different type.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnTextLayerCallback)) {
            throw new IllegalStateException(activity.getClass().getName()
                    + " must implement " + OnTextLayerCallback.class.getName());
        }
        listener = (OnTextLayerCallback) activity;
    }


    /**
     * Context-based attach. On platform versions that have it, the superclass call may also invoke
     * the Activity overload. Both checks then agree and set the same listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTextLayerCallback) {
            listener = (OnTextLayerCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTextLayerCallback");
        }
    }

    /**
     * Window features must be requested before the dialog's content is set, which is why they are
     * requested here on the freshly created dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.text_editor_layout, container, false);
    }

    /**
     * Dropping the listener first means no textChanged call reaches a host the dialog is leaving.
     */
    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * editText is assigned in onViewCreated, which runs before onResume. Focus and the keyboard
     * request are posted so they run once the view is attached to the window, when showSoftInput
     * can take effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        editText.post(new Runnable() {
            @Override
            public void run() {
                setEditable(true);
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Runs after the dialog window exists. It makes the window transparent, stretches it to fill
     * the screen and removes the dimming behind it. Each step is skipped if the dialog or window
     * is null.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Reads the attributes after setDimAmount has changed them and writes them back
                // unchanged.
                WindowManager.LayoutParams windowParams = window.getAttributes();
                window.setDimAmount(0.0f);
                window.setAttributes(windowParams);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the field starts empty. With arguments but no key, getString returns
        // null.
        String text = args != null ? args.getString(EDITOR_TEXT_ARG) : "";

        editText = (EditText) view.findViewById(R.id.edit_text_view);

        // The initial text is set before the watcher is added, so filling the field does not send
        // a textChanged to the host.
        setEditorText(text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Forwards the whole text after every change, not just the edited range.
                if (listener != null) {
                    listener.textChanged(editable.toString());
                }
            }

        });

        // Tapping anywhere on the root layout closes the dialog.
        view.findViewById(R.id.text_editor_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Both OK controls simply dismiss. There is no separate commit step, because the host has
        // already received each edit.
        view.findViewById(R.id.txt_ok_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.linear_ok_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
