package de.valvidex.core.data;

public class DocumentOptionData {
}
