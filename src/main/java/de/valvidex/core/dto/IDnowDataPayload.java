package de.valvidex.core.dto;

public interface IDnowDataPayload {
}
