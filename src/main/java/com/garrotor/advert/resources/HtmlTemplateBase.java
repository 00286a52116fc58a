package com.garrotor.advert.resources;

/**
 * The base of the sized templates: the shared templates of {@link AdHtmlTemplates}.
 */
public class HtmlTemplateBase extends AdHtmlTemplates {
}
