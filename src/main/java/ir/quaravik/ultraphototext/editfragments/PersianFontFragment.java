package ir.quaravik.ultraphototext.editfragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Models.FileModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.ImageFontAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Horizontal strip of Persian font thumbnails read from external storage. Picking one points the
 * activity's fontTag at that font.
 */
public class PersianFontFragment extends Fragment implements ImageFontAdapter.OnFontClickListener
{
    public RecyclerView fontList;
    public ImageFontAdapter fontAdapter;
    ArrayList<FileModel> fileModels;
    public File thumbnailDir;

    /**
     * Starts from an empty list on every call, so reloading never adds duplicates. The first
     * thumbnail found becomes the default font in fontTag.
     */
    public void loadFonts()
    {
        if (fileModels.size() > 0)
            fileModels.clear();

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(getActivity(), R.string.error_sdcard, Toast.LENGTH_LONG).show();
        }
        else
        {
            try
            {
                thumbnailDir = new File(Environment.getExternalStorageDirectory() + "/UltraPhotoText/Font/Persian/Thumbnail");
                if ((thumbnailDir.exists()) && (thumbnailDir.isDirectory()))
                {
                    File[] files = thumbnailDir.listFiles();
                    for (File file : files)
                    {
                        // The test ignores case and surrounding spaces: "a.JPEG" matches, "a.bmp"
                        // does not.
                        if ((file.getPath().trim().toLowerCase().endsWith(".jpeg")) || (file.getPath().trim().toLowerCase().endsWith(".png")) || (file.getPath().trim().toLowerCase().endsWith(".jpg")) || (file.getPath().trim().toLowerCase().endsWith(".webp")))
                        {
                            // The parent stored is the Font/Persian folder, one level above
                            // Thumbnail.
                            fileModels.add(new FileModel(file.getPath(),file.getName(),thumbnailDir.getParent()));
                        }
                    }
                }
            }
            catch (Exception ex)
            {

            }
        }

        Log.e("size",""+fileModels.size());

        // If the folder is empty or missing, fontTag is left unchanged.
        if (fileModels.size() > 0)
        {
            ((EditBaseActivity) getActivity()).fontTag.setName(fileModels.get(0).getFileName());
            ((EditBaseActivity) getActivity()).fontTag.setParent(fileModels.get(0).getFileParent());
            ((EditBaseActivity) getActivity()).fontTag.setPath(fileModels.get(0).getFilePath());
        }

        fontAdapter = new ImageFontAdapter(fileModels,getActivity());
        fontAdapter.setListener(this);
        fontList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        fontList.setAdapter(fontAdapter);
        // Selects item 0 to match the default just written into fontTag.
        fontAdapter.setSelectedPosition(0);
    }

    @Override
    public void onItemClick(View v, int position)
    {
        // Ignored while touch is disabled. The position indexes fileModels, which the adapter
        // displays.
        if (((EditBaseActivity) getActivity()).touchEnabled)
        {
            ((EditBaseActivity) getActivity()).fontTag.setName(fileModels.get(position).getFileName());
            ((EditBaseActivity) getActivity()).fontTag.setParent(fileModels.get(position).getFileParent());
            ((EditBaseActivity) getActivity()).fontTag.setPath(fileModels.get(position).getFilePath());
            ((EditBaseActivity) getActivity()).loadTypefaceFromDir(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_text_persian_font, container, false);

        fileModels = new ArrayList<>();

        fontList = (RecyclerView)view.findViewById(R.id.recycler_view_font_image);
        fontList.setHasFixedSize(true);

        loadFonts();
        return view;
    }
}
