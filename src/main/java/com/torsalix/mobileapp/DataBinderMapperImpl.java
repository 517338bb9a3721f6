package com.torsalix.mobileapp;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torsalix.mobileapp.databinding.*;

import java.util.Collections;
import java.util.List;

/**
 * Maps each data binding layout to its binding class. The processed layouts carry the root tag
 * "layout/<name>_0"; R ids are not constants here, so the layouts are told apart with if/else.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (layoutId == R.layout.fragment_media_controller && "layout/fragment_media_controller_0".equals(tag)) {
      return new FragmentMediaControllerBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_my_library && "layout/fragment_my_library_0".equals(tag)) {
      return new FragmentMyLibraryBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_product && "layout/fragment_product_0".equals(tag)) {
      return new FragmentProductBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_product_grouped_list && "layout/fragment_product_grouped_list_0".equals(tag)) {
      return new FragmentProductGroupedListBindingImpl(component, view);
    }
    // One line a layout above this one: if (layoutId == R.layout.NAME && "layout/NAME_0".equals(tag)) return new ...Impl(component, view);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == BR.viewModel ? "viewModel" : localId == BR._all ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
