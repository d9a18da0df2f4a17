package com.dalsanex.drinks;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dalsanex.drinks.utils.Db;

/**
 * Answers the search box's suggestion queries (…/search_suggest_query/term) with the drinks whose
 * title holds the term, through Db.searchProvider. A picked suggestion then reaches Searchable as a
 * VIEW intent whose data ends in the drink's _id.
 */
public class SuggestionProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return new Db(getContext()).searchProvider(uri.getLastPathSegment());
	}

	@Override
	public String getType(Uri uri) {
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
