/*
 * Abstract type combining OpenHelper and FeatureSource with no members of its own.
 */
package feature;

import app.database.OpenHelper;

import datasource.FeatureSource;

public abstract class AbstractFeatureLoader implements OpenHelper, FeatureSource {
}
