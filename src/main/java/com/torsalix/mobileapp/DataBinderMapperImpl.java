/*
 * Turns an inflated layout root into the generated binding object for that layout in this module.
 * The framework hands getDataBinder a view and a layout id, and the method checks the id and the
 * root's tag together to build the matching Impl class, which then maps its own views from that
 * root. The other overrides answer the framework's remaining questions (multi-root layouts,
 * tag-to-layout lookup, variable-id names, further mappers) with fixed or empty results.
 */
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
  /**
   * Both the layout id and the root tag must agree for a branch to match. For example,
   * R.layout.fragment_home with tag "layout/fragment_home_0" yields a FragmentHomeBindingImpl,
   * while a known id paired with any other tag matches no branch and falls through to the final
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The tag is read once and reused by every branch below.
    Object tag = view.getTag();
    // A root without a tag cannot match any branch, so the method throws here instead of returning
    // null.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // The int id is tested first, so the string compare runs only in the branch whose id matches.
    // Calling equals on the literal means a tag that is not a String just compares false rather
    // than failing.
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
    // The branches that follow keep the same id-then-tag test, one layout per line, and their
    // order does not matter since R ids are distinct.
    if (layoutId == R.layout.fragment_product_list && "layout/fragment_product_list_0".equals(tag)) return new FragmentProductListBindingImpl(component, view);
    if (layoutId == R.layout.bottom_sheet_modal && "layout/bottom_sheet_modal_0".equals(tag)) return new BottomSheetModalBindingImpl(component, view);
    if (layoutId == R.layout.fragment_audio_player && "layout/fragment_audio_player_0".equals(tag)) return new FragmentAudioPlayerBindingImpl(component, view);
    if (layoutId == R.layout.fragment_home && "layout/fragment_home_0".equals(tag)) return new FragmentHomeBindingImpl(component, view);
    if (layoutId == R.layout.fragment_explorer && "layout/fragment_explorer_0".equals(tag)) return new FragmentExplorerBindingImpl(component, view);
    if (layoutId == R.layout.fragment_explorer_suggest && "layout/fragment_explorer_suggest_0".equals(tag)) return new FragmentExplorerSuggestBindingImpl(component, view);
    if (layoutId == R.layout.fragment_recent_searched_terms && "layout/fragment_recent_searched_terms_0".equals(tag)) return new FragmentRecentSearchedTermsBindingImpl(component, view);
    if (layoutId == R.layout.fragment_search_result && "layout/fragment_search_result_0".equals(tag)) return new FragmentSearchResultBindingImpl(component, view);
    if (layoutId == R.layout.fragment_library && "layout/fragment_library_0".equals(tag)) return new FragmentLibraryBindingImpl(component, view);
    if (layoutId == R.layout.activity_auth && "layout/activity_auth_0".equals(tag)) return new ActivityAuthBindingImpl(component, view);
    if (layoutId == R.layout.activity_on_boarding && "layout/activity_on_boarding_0".equals(tag)) return new ActivityOnBoardingBindingImpl(component, view);
    if (layoutId == R.layout.activity_init_share && "layout/activity_init_share_0".equals(tag)) return new ActivityInitShareBindingImpl(component, view);
    if (layoutId == R.layout.classic_login_fragment && "layout/classic_login_fragment_0".equals(tag)) return new ClassicLoginFragmentBindingImpl(component, view);
    if (layoutId == R.layout.fragment_forgot_password && "layout/fragment_forgot_password_0".equals(tag)) return new FragmentForgotPasswordBindingImpl(component, view);
    if (layoutId == R.layout.fragment_login && "layout/fragment_login_0".equals(tag)) return new FragmentLoginBindingImpl(component, view);
    if (layoutId == R.layout.fragment_register && "layout/fragment_register_0".equals(tag)) return new FragmentRegisterBindingImpl(component, view);
    if (layoutId == R.layout.fragment_profile && "layout/fragment_profile_0".equals(tag)) return new FragmentProfileBindingImpl(component, view);
    if (layoutId == R.layout.fragment_settings && "layout/fragment_settings_0".equals(tag)) return new FragmentSettingsBindingImpl(component, view);
    if (layoutId == R.layout.fragment_be_premium && "layout/fragment_be_premium_0".equals(tag)) return new FragmentBePremiumBindingImpl(component, view);
    if (layoutId == R.layout.fragment_choose_plan && "layout/fragment_choose_plan_0".equals(tag)) return new FragmentChoosePlanBindingImpl(component, view);
    // One line a layout above this one: if (layoutId == R.layout.NAME && "layout/NAME_0".equals(tag)) return new ...Impl(component, view);
    return null;
  }

  /**
   * Handles layouts whose binding spans several root views. No layout of this module is matched
   * here, so every call returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Returns 0 for every tag, so no tag is ever resolved to a layout through this mapper.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /**
   * Maps the BR ids back to names: 1 gives "viewModel", 0 gives "_all", and any other id gives
   * null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == BR.viewModel ? "viewModel" : localId == BR._all ? "_all" : null;
  }

  /**
   * The empty list means the merged mapper adds no further module mappers on this one's behalf.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
