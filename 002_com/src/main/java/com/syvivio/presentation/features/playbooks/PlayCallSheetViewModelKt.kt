/*
 * Declares a file-private string constant naming the playbook entity type.
 */
package com.syvivio.presentation.features.playbooks

private const val PLAYBOOK_ENTITY_TYPE: String = "PLAYBOOK"
