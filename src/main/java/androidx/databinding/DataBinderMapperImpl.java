package androidx.databinding;

/**
 * Loaded by name by DataBindingUtil: the mappers of every module that has data binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Each module mapper added here is consulted when a layout is bound.
   */
  DataBinderMapperImpl() {
    addMapper(new com.torsalix.mobileapp.DataBinderMapperImpl());
  }
}
