/*
 * Callback pair through which a PDF write reports its outcome.
 */
package fts.image2pdf.demo.listeners;

/**
 * Receives the outcome of writing a PDF: the written file's path, or the error's text.
 */
public interface ResultListener {

    void onSuccess(String filePath);

    void onError(String errorMessage);
}
