/*
 * Holds compile-time string and integer constants shared across the app. These include list-type
 * keys, product format names with their integer codes, page origin labels, directory segments,
 * media metadata and action keys, and the two cover-path prefixes. Because each is a const val,
 * its value is inlined into every caller at compile time, so changing a value means recompiling
 * every user. Data already stored or sent under an old value would no longer match the new one.
 */
package com.torsalix.mobileapp.util

object ConstantsKotlin {
    /**
     * Values here are compared as plain strings, so code that matches against them must use these
     * constants rather than retyped literals, or a one-letter difference silently fails to match.
     */
    const val RECENTS_FRAGMENT_LIST = "recents_frament_list"
    const val MY_LIST_FRAGMENT_LIST = "my_list_frament_list"
    const val DOWNLOADS_FRAGMENT_LIST = "downloads_frament_list"
    const val PURCHASED_FRAGMENT_LIST = "purchased_frament_list"
    const val EXPLORER_LIST_LIST_TYPE = "explorer_list_list_product"
    const val EXPLORER_CAROUSEL_LIST_TYPE = "explorer_carousel_list_product"
    const val EXPLORER_CATEGORY_TYPE = "explorer_category_list_product"
    const val EXPLORER_LIST_TYPE = "explorer_list_type"
    const val FRAGMENT_LIST_TYPE = "frament_list_list"
    /**
     * Distinct from PRODUCT_FORMAT further down, whose value is camel case; the two are separate
     * keys and cannot stand in for each other.
     */
    const val PRODUCT_FORMAT_WITH_UNDERSCORE = "product_format"

    const val PRODUCT_FORMAT_ID = "product_format_id"
    /**
     * These six format names are the exact values matched by the when branches in
     * getFormatTypeAsString, hasAccessToProduct's callers and calculateImageSizeForProductPage,
     * where no branch handles VIDEO.
     */
    const val ARTICLE = "article"
    const val COURSE = "course"
    const val AUDIO_BOOK = "audiobook"
    const val E_BOOK = "ebook"
    const val SUMMARY = "summary"
    const val VIDEO = "video"
    /**
     * The integer codes are distinct and cover 0 through 5, but their order differs from the
     * string names above, so convert between the two by name and never by position.
     */
    const val ARTICLE_FORMAT_TYPE_INT = 4
    const val COURSE_FORMAT_TYPE_INT = 3
    const val AUDIO_BOOK_FORMAT_TYPE_INT = 0
    const val E_BOOK_FORMAT_TYPE_INT = 1
    const val SUMMARY_FORMAT_TYPE_INT = 2
    const val VIDEO_FORMAT_TYPE_INT = 5


    const val ADD_TO_MY_LIST_EVENT_NAME = "Add To My List"

    const val DATE = "date"
    const val DEVICE_ID = "device_id"
    /**
     * Origin labels are readable phrases with spaces and capitals, unlike the snake_case and
     * camelCase keys around them, so they should not be reused as storage keys.
     */
    const val SEARCH_RESULT_PAGE_ORIGIN = "Search Result Page"
    const val THEMATIC_LIST_PAGE_ORIGIN = "Thematic List Page"
    const val HOME_PAGE_ORIGIN = "Home Page"
    const val CATEGORY_PAGE_ORIGIN = "Category Page"
    const val PRODUCT_PAGE_ORIGIN = "Product Page"
    const val LIBRARY_PAGE_ORIGIN = "Library Page"
    const val ANDROID = "Android"
    const val OS_DETAILS = "os_details"
    const val ACCESS = "access"
    const val HOME = "home"
    const val END = "end"
    const val LAST = "last"
    const val START = "start"
    const val CURRENT_LOCATION = "current_location"
    const val ORIGIN = "origin"
    const val PRODUCT_FORMAT = "productFormat"
    const val PRODUCT_ID = "productId"
    const val CAME_FROM = "cameFrom"
    const val QUERY = "query"
    const val SELECTED_CHAPTER_POSITION = "selectedChapterId"
    const val CHAPTER_ID = "chapter_id"
    const val LAST_POSITION = "last_position"
    const val EVENT_TIME = "event_time"
    const val FORMAT = "format"
    const val POSITION = "position"
    const val TESTER = "tester"
    /**
     * Each directory value is a single bare segment with no slash, so any path built from them has
     * to supply its own separators.
     */
    const val STATUS_DIR = "status"
    const val SUBSCRIPTION_DIR = "subscription"
    const val USERS_DIR = "users"
    const val USAGE_DIR = "usages"
    const val CONCLUDED = "concluded"
    const val SETUP = "setup"
    const val RATING_PREFERENCES = "rating_preferences"
    const val SESSIONS_WITHOUT_CRASH = "sessions_without_crash"
    /**
     * The library menu values are qualified with the full package path, which keeps them distinct
     * from the short keys elsewhere in this object.
     */
    const val LIBRARY_MENU_DOWNLOADS = "com.torsalix.mobileapp.ui.library.DOWNLOADS"
    const val LIBRARY_MENU_COMPLETED = "com.torsalix.mobileapp.ui.library.COMPLETED"
    const val LIBRARY_MENU_RECENTS = "com.torsalix.mobileapp.ui.library.RECENTS"
    const val HAS_NO_ON_BOARDING = "hasNoOnBoarding"
    const val NOW_PLAYING = "NOW_PLAYING"
    const val LAST_CATEGORY = "LAST_CATEGORY"
    const val LAST_ARTIST = "LAST_ARTIST"
    const val LAST_ARTIST_IMAGE = "LAST_ARTIST_IMAGE"
    const val PLAYLIST_ID = "PLAYLIST_ID"
    const val PLAYLIST_IDENTIFIER = "PLAYLIST_IDENTIFIER"
    const val QUEUE_NEW_PLAYLIST = "QUEUE_NEW_PLAYLIST"
    const val EMPTY_MEDIA = "EMPTY_MEDIA"
    const val EMPTY_STRING = ""
    const val MEDIA_QUEUE_POSITION = "MEDIA_QUEUE_POSITION"
    const val MEDIA_SAVE_QUEUE_POSITION = "MEDIA_SAVE_QUEUE_POSITION"
    const val MEDIA_QUEUE_ID = "MEDIA_QUEUE_ID"
    const val HAS_PLAYLIST_FINISHED = "HAS_PLAYLIST_FINISHED"
    const val CHANGE_SPEED_CUSTOM_ACTION = "com.torsalix.mobileapp.CHANGE_SPEED_CUSTOM_ACTION"
    const val CHANGE_SPEED_VALUE = "com.torsalix.mobileapp.CHANGE_SPEED_VALUE"
    const val SEEK_BAR_MAX = "SEEK_BAR_MAX"
    const val SEEK_BAR_PROGRESS = "SEEK_BAR_PROGRESS"
    const val METADATA_PRODUCT_AUTHOR = "com.torsalix.mobileapp.METADATA_PRODUCT_AUTHOR"
    const val METADATA_STORAGE_PATH = "com.torsalix.mobileapp.METADATA_STORAGE_PATH"
    const val METADATA_FORMAT_TYPE = "com.torsalix.mobileapp.FORMAT_TYPE"
    const val METADATA_DURATION = "com.torsalix.mobileapp.DURATION"
    const val METADATA_GROUP = "com.torsalix.mobileapp.METADATA_GROUP"
    const val METADATA_PARENT_ID = "com.torsalix.mobileapp.METADATA_PARENT_ID"
    const val METADATA_CHAPTER_DURATION = "com.torsalix.mobileapp.METADATA_CHAPTER_DURATION"
    const val METADATA_CHAPTER_CONSUMPTION = "com.torsalix.mobileapp.METADATA_CHAPTER_CONSUMPTION"
    const val METADATA_LAST_CONSUMPTION = "com.torsalix.mobileapp.METADATA_LAST_CONSUMPTION"
    const val METADATA_PUBLISHER_NAME = "com.torsalix.mobileapp.METADATA_PUBLISHER_NAME"
    const val SEARCHED_TERMS = "SEARCHED_TERMS"
    /**
     * getAssetByFromUrl strips this prefix first and the staging prefix after it; both end in a
     * slash, so what remains is a relative media path.
     */
    const val BASE_COVER_PATH = "https://api.appvendor.example/media/"
    const val BASE_COVER_PATH_STAGING = "https://api.staging.appvendor.example/media/"
    const val POSITIONS_DIR = "positions"
}
