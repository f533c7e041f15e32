package app.services.reachability

/** How often a title's issues come out. */
enum class IssueScheduleType { Daily, Weekly, Monthly }
