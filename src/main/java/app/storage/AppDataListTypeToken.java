/*
 * Gives Gson the full runtime type ArrayList<AppDataItem>, so JSON arrays deserialize into that
 * list type.
 */
package app.storage;

import app.traced.model.app.AppDataItem;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AppDataListTypeToken extends TypeToken<ArrayList<AppDataItem>> {
    public AppDataListTypeToken() {
    }
}
