package com.lanravik.crbt2;

import android.support.v4.app.Fragment;

/**
 * The base of the SDK's fragments.
 */
public class BaseFragment extends Fragment {
}
