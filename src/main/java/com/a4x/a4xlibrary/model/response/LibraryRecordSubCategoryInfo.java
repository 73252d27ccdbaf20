package com.a4x.a4xlibrary.model.response;

/**
 * One entry of a record's subcategoryInfoList; no code reads its fields.
 */
public class LibraryRecordSubCategoryInfo {
}
