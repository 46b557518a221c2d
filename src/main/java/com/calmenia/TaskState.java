package com.calmenia;

/**
 * The state of a service task; the service declares one and reads none of it.
 */
enum TaskState {
}
