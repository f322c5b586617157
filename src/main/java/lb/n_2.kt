package lb

// Stateless singleton.
object n_2
