package com.priderio.infotech.theworldfederation.model;

/**
 * Data holder for one business tag. It is only used as a type argument, so it has no members.
 */
public class BusinessTags {
}
