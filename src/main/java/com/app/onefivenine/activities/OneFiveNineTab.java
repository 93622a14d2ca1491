/*
 * A fragment that inflates its tab layout into the given container and returns no view when there
 * is no container to attach to.
 */
package com.app.onefivenine.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.onefivenine.R;

public class OneFiveNineTab extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		return inflater.inflate(R.layout.onefivenine_tab, container, false);
	}
}
