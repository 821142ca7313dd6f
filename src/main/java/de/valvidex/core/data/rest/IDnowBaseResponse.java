package de.valvidex.core.data.rest;

public class IDnowBaseResponse {
}
