/*
 * Pairs SQL text with a step that binds its arguments into a ProgramBinder.
 */
package app.database;

public interface Query {
    String getSql();

    void bindTo(ProgramBinder statement);
}
