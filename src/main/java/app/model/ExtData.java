package app.model;

/**
 * Extra event data handed to SdkManager.onExtraEvent; it carries no fields.
 */
public class ExtData {
}
