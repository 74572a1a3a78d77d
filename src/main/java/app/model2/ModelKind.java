/*
 * Names the machine-learning models that the loader can be asked to create.
 */
package app.model2;

public enum ModelKind {
    DL_TEST_MODEL,
    NLP_NAMES_LIVE_MODEL,
    NLP_SIMILARITY_LIVE_MODEL,
    DL_ENSEMBLE_LIVE_MODEL,
    DL_PHISHING_TEST_MODEL,
    DL_PHISHING_LIVE_MODEL
}
