/*
 * Plans quick downloads of an add-on project for one or more installed game versions, turning the
 * chosen root project and its required dependencies into a list of download items.
 * planQuickDownload builds deduplicated game targets and hands them to QuickDownloadPlanner, whose
 * per-call PlanningContext resolves the root, registers the chosen versions, then walks required
 * dependencies concurrently by recursing through expand. Claims keyed by project and target drop
 * repeated versions and reject conflicting ones, caches behind per-key mutexes let branches share
 * metadata loads, and one semaphore caps concurrent loads. finish then turns the registered groups
 * into sorted items while checking install folders and destination files for collisions.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.DependencyRequest
import com.prinetec.zalithlauncher.game.download.addon.isCompatibleWith
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformDependencyType
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformProject
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.game.version.installed.VersionFolders
import com.prinetec.zalithlauncher.utils.logging.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import com.prinetec.zalithlauncher.game.version.installed.Version
import java.io.File

private const val TAG = "QuickDownloadPlanner"

/**
 * Permit count of the semaphore shared by version-list, exact-version, project and
 * file-initialization loads, so at most four of these run at once per planner.
 */
private const val DEPENDENCY_PARALLELISM = 4

/**
 * Per-target cap on dependency projects claimed with budget counting; the root is resolved without
 * counting, so the 65th dependency claim on one target fails the plan.
 */
private const val MAX_DEPENDENCY_PROJECTS = 64

/**
 * Resolves where a planned file lands inside a target's install folder; the result is canonical so
 * that finish can compare destination paths as plain strings.
 */
internal fun quickDestination(
    key: QuickItemKey,
    file: QuickResolvedFile,
    target: QuickInstallTarget,
): File {
    // Saves are installed under the archive name without its extension
    val fileName = if (key.classes == PlatformClasses.SAVES) {
        // substringBeforeLast keeps the whole name when there is no dot, and "a.b.zip" becomes
        // "a.b".
        file.fileName.substringBeforeLast('.')
    } else file.fileName
    // Validated after stripping, because stripping can empty the name, e.g. ".zip" yields "" and
    // is rejected as blank.
    requireSafeQuickFileName(fileName)
    return File(target.installDir, fileName).canonicalFile
}

/**
 * Gives the same path that finish checked for collisions when the item was built.
 */
internal fun QuickDownloadItem.destinationFor(target: QuickInstallTarget): File =
    quickDestination(key, file, target)

internal suspend fun planQuickDownload(
    request: QuickDownloadRequest,
    versions: List<Version>,
    onProgress: (String) -> Unit = {},
    onIssue: (QuickPlanningIssue) -> Unit = {},
): List<QuickDownloadItem> {
    // Mod packs are rejected before any target is built or any metadata is loaded.
    require(request.classes != PlatformClasses.MOD_PACK) {
        "Mod packs do not support quick download."
    }
    require(versions.isNotEmpty()) { "No game versions selected." }
    // Versions mapping to the same target key collapse into one target, so a game version listed
    // twice is planned once.
    val targets = versions
        .map { version -> QuickGameTarget.from(version) }
        .distinctBy { target -> target.key }
    // A new planner with default loaders, which read the first value emitted by each platform
    // flow, and the installed-mod index for installed checks.
    return QuickDownloadPlanner()
        .plan(request, targets, onProgress, onIssue)
}

/**
 * The item key pairs the request's project and install class with the concrete version id; resolve
 * merges targets and register groups them by this key, so the same version under a different class
 * becomes a separate item.
 */
internal fun DependencyRequest.key(version: PlatformVersion) = QuickItemKey(
    platform = platform,
    projectId = projectId,
    versionId = version.platformId(),
    classes = classes,
)

/**
 * Initializes each version's primary file, drops with a warning those that cannot be initialized,
 * and fails when none remain; resolve relies on the resulting newest-first order to take the first
 * compatible candidate.
 */
internal suspend fun List<PlatformVersion>.initAllStrict(
    currentProjectId: String,
): List<PlatformVersion> {
    // An empty list returns before the final check, so a project with no versions at all yields an
    // empty list rather than an exception.
    if (isEmpty()) return emptyList()
    // Newest published versions first
    val candidates = mapNotNull { candidate ->
        if (candidate.initFileStrict(currentProjectId)) candidate else {
            Logger.warning(
                TAG,
                "Skipped ${candidate.platformId()} of $currentProjectId: no downloadable primary file.",
            )
            null
        }
    }.sortedByDescending { it.platformDatePublished() }
    if (candidates.isEmpty()) {
        throw QuickPlanningException("Project $currentProjectId has no downloadable primary files.")
    }
    return candidates
}

/**
 * Rejects names that could escape the install folder: File(name).name equals the name only when
 * there is no parent path component, and the explicit slash and backslash checks also cover the
 * separator that is not native to the running system.
 */
private fun requireSafeQuickFileName(fileName: String) {
    require(
        fileName.isNotBlank() &&
            fileName != "." &&
            fileName != ".." &&
            File(fileName).name == fileName &&
            '/' !in fileName &&
            '\\' !in fileName,
    ) { "Invalid remote file name: $fileName" }
}

/**
 * Builds the file record stored on a download group; name and URL are required, and a reported
 * size of zero or less is stored as -1, e.g. 0 becomes -1.
 */
internal fun PlatformVersion.toQuickResolvedFile(): QuickResolvedFile {
    val fileName = platformFileName()
    requireSafeQuickFileName(fileName)
    val url = platformDownloadUrl()
    require(url.isNotBlank()) { "The remote file $fileName has no download URL." }
    return QuickResolvedFile(
        versionId = platformId(),
        displayName = platformDisplayName(),
        fileName = fileName,
        downloadUrl = url,
        sha1 = platformSha1(),
        size = platformFileSize().takeIf { it > 0 } ?: -1L,
    )
}

/**
 * Metadata sources and the installed check are constructor parameters so they can be replaced;
 * when installedChecker is null, installs are checked against installedModIndex instead.
 */
internal class QuickDownloadPlanner(
    private val loadVersions: suspend (
        projectId: String,
        platform: Platform
    ) -> List<PlatformVersion> = { projectId, platform ->
        platform.getVersionList(projectId).first()
    },
    private val loadVersion: suspend (
        versionId: String,
        platform: Platform
    ) -> PlatformVersion = { versionId, platform ->
        platform.getPlatformVersion(versionId).first()
    },
    private val loadProject: suspend (
        projectId: String,
        platform: Platform
    ) -> PlatformProject = { projectId, platform ->
        platform.getProject(projectId).first()
    },
    private val installedChecker: (suspend (
        Platform,
        String,
        String?,
        QuickGameTarget
    ) -> Boolean)? = null,
) {
    // Held by the planner, so every dependency branch of a plan, and overlapping plan calls on one
    // instance, draw on the same four permits.
    private val semaphore = Semaphore(DEPENDENCY_PARALLELISM)
    // Fallback installed check, used only when installedChecker is null.
    private val installedModIndex = InstalledModIndex()

    /**
     * 将用户选择的根项目及其必需依赖解析为下载项。依赖版本按各目标的兼容性过滤，
     * 没有兼容版本的目标会通过 onIssue 报告并跳过；元数据读取失败或版本冲突时整次规划失败。
     */
    suspend fun plan(
        request: QuickDownloadRequest,
        targets: List<QuickGameTarget>,
        onProgress: (String) -> Unit = {},
        onIssue: (QuickPlanningIssue) -> Unit = {},
    ): List<QuickDownloadItem> {
        require(targets.isNotEmpty()) { "No game versions selected." }
        // Each call gets a fresh context, so claims, budgets, groups and caches never carry over
        // between plans; finish runs only after every dependency branch has completed.
        val context = PlanningContext(request, targets, onProgress, onIssue)
        context.plan()
        return context.finish()
    }

    private inner class PlanningContext(
        private val root: QuickDownloadRequest,
        private val rootTargets: List<QuickGameTarget>,
        private val onProgress: (String) -> Unit,
        private val onIssue: (QuickPlanningIssue) -> Unit,
    ) {
        /**
         * Maps "platform/project|targetKey" to the first version claimed for that project on that
         * target; claim uses it to drop repeats and detect conflicts, which also stops dependency
         * cycles from expanding twice.
         */
        private val claims = ConcurrentHashMap<String, DependencyClaim>()
        /**
         * Per-target count of dependency projects newly claimed, checked against
         * MAX_DEPENDENCY_PROJECTS.
         */
        private val budgets = ConcurrentHashMap<String, AtomicInteger>()
        /**
         * One group per item key; targets from different branches that chose the same version
         * accumulate here.
         */
        private val groups = ConcurrentHashMap<QuickItemKey, DownloadGroup>()
        /**
         * An issue equal to one already added is neither logged nor passed to onIssue again.
         */
        private val reportedIssues = ConcurrentHashMap.newKeySet<QuickPlanningIssue>()
        /**
         * Each cache pairs with a lock map: a fast unlocked read, then a per-key Mutex so only one
         * coroutine loads a key while others wait and reuse the result.
         */
        private val versionsCache = ConcurrentHashMap<String, List<PlatformVersion>>()
        private val versionsLocks = ConcurrentHashMap<String, Mutex>()
        private val exactCache = ConcurrentHashMap<String, PlatformVersion>()
        private val exactLocks = ConcurrentHashMap<String, Mutex>()
        private val projectCache = ConcurrentHashMap<String, PlatformProject>()
        private val projectLocks = ConcurrentHashMap<String, Mutex>()


        suspend fun plan() {
            val rootRequest = DependencyRequest(
                platform = root.platform,
                projectId = root.projectId,
                versionId = null,
                classes = root.classes,
                projectTitle = root.title,
            )
            // The root is resolved unpinned, so each target gets its newest compatible root
            // version, and without budget counting, so the dependency limit covers dependencies
            // only.
            val rootVersions = resolveClaimed(rootRequest, rootTargets, countBudget = false)
            rootVersions.forEach(::register)
            // 先注册全部根版本，再依次展开每个版本的依赖。
            rootVersions.forEach { expandDependencies(it) }
        }

        /**
         * Resolves one dependency request for the targets of its parent version, registers what
         * was newly claimed, and recurses into those versions' own dependencies.
         */
        suspend fun expand(request: DependencyRequest, targets: List<QuickGameTarget>) {
            // Only mods are checked against what is already installed; any other class is resolved
            // for every target.
            val missingTargets = if (request.classes == PlatformClasses.MOD) {
                targets.filterNot { target ->
                    isInstalled(request = request, target = target)
                }
            } else {
                targets
            }
            // Every target already has the mod, so nothing is loaded and its dependencies are not
            // walked.
            if (missingTargets.isEmpty()) return
            val versions = resolveClaimed(
                request = request,
                targets = missingTargets,
                countBudget = true,
            )
            versions.forEach(::register)
            versions.forEach { expandDependencies(it) }
        }

        suspend fun resolveClaimed(
            request: DependencyRequest,
            targets: List<QuickGameTarget>,
            countBudget: Boolean,
        ): List<ResolvedVersion> {
            // Targets another branch already claimed with the same version are dropped, and a
            // version left with no targets is discarded, so it is neither registered nor expanded
            // again.
            return resolve(request, targets).mapNotNull { claim(it, countBudget) }
        }

        /**
         * Example: two mods both require library L and both resolve version 3 on target T; the
         * first branch owns T and uses one budget slot, the second sees owner 3 and drops T. Had
         * the second pinned version 2, planning would fail with a conflict.
         */
        private fun claim(resolved: ResolvedVersion, countBudget: Boolean): ResolvedVersion? {
            val request = resolved.request
            val versionId = resolved.version.platformId()
            val requestKey = "${request.platform.name}/${request.projectId}"
            val claimedTargets = resolved.targets.filter { target ->
                val key = "$requestKey|${target.key}"
                val owner = claims.putIfAbsent(key, DependencyClaim(versionId))
                when {
                    owner == null -> {
                        if (countBudget) {
                            val count = budgets.computeIfAbsent(target.key) { AtomicInteger() }
                            // incrementAndGet is atomic, so concurrent branches cannot both slip
                            // past the limit.
                            if (count.incrementAndGet() > MAX_DEPENDENCY_PROJECTS) {
                                throw QuickPlanningException(
                                    "The dependency limit of $MAX_DEPENDENCY_PROJECTS was exceeded for ${target.versionName}."
                                )
                            }
                        }
                        true
                    }
                    owner.versionId == versionId -> false
                    else -> {
                        throw QuickPlanningException(
                            "Conflicting versions required for ${request.projectTitle} on ${target.versionName}."
                        )
                    }
                }
            }
            // The copy keeps only targets this call newly claimed; null when none remain.
            return resolved.copy(targets = claimedTargets)
                .takeIf { it.targets.isNotEmpty() }
        }

        suspend fun isInstalled(request: DependencyRequest, target: QuickGameTarget): Boolean {
            return try {
                // A custom checker, when present, decides alone; a false answer from it is not
                // retried against the index.
                installedChecker?.invoke(request.platform, request.projectId, request.versionId, target)
                    ?: installedModIndex.isInstalled(
                        platform = request.platform,
                        projectId = request.projectId,
                        versionId = request.versionId,
                        target = target,
                    )
            } catch (t: Throwable) {
                // Cancellation is rethrown so cancelling sibling branches still works; any other
                // failure is logged and treated as not installed, so the mod is downloaded.
                if (t is kotlinx.coroutines.CancellationException) throw t
                Logger.warning(TAG, "Failed to check installed dependency: ${request.projectTitle}", t)
                false
            }
        }

        /**
         * 对一个依赖执行一次元数据读取和分桶；多个目标若命中同一版本，会被合并。
         * 固定版本的兼容性仍针对每个目标校验。
         */
        private suspend fun resolve(
            request: DependencyRequest,
            targets: List<QuickGameTarget>,
        ): List<ResolvedVersion> {
            if (targets.isEmpty()) return emptyList()
            // Progress is announced before any load, for pinned and unpinned requests alike.
            onProgress(request.projectTitle)
            request.versionId?.let { versionId ->
                // 固定版本直接按版本 ID 读取。
                val version = exactVersion(
                    platform = request.platform,
                    versionId = versionId,
                    currentProjectId = request.projectId,
                    initialize = true,
                )
                // Each incompatible target is reported and skipped rather than failing; the result
                // is empty only when no target fits.
                val compatible = targets.filter { target ->
                    version.isCompatibleWith(
                        minecraftVersion = target.minecraftVersion,
                        loaders = target.loaders,
                        classes = request.classes,
                        strictGame = true,
                    ).also { compatible ->
                        if (!compatible) reportIncompatible(request, target)
                    }
                }
                return if (compatible.isEmpty()) emptyList() else listOf(
                    ResolvedVersion(request, version, compatible)
                )
            }
            // 每个目标取第一个兼容版本，命中同一版本的目标合并为一项。
            val candidates = projectVersions(request)
            // Keyed by item key in insertion order, e.g. targets A and B both picking version 7
            // give one entry with targets [A, B], while C picking version 6 adds a second entry.
            val chosen = LinkedHashMap<QuickItemKey, ResolvedVersion>()
            // Candidates are newest first, so firstOrNull yields the newest version compatible
            // with this target.
            targets.forEach { target ->
                val version = candidates.firstOrNull { candidate ->
                    candidate.isCompatibleWith(
                        minecraftVersion = target.minecraftVersion,
                        loaders = target.loaders,
                        classes = request.classes,
                        strictGame = true,
                    )
                }
                if (version == null) {
                    reportIncompatible(request, target)
                } else {
                    val key = request.key(version)
                    val current = chosen[key]
                    chosen[key] = if (current == null) {
                        ResolvedVersion(request, version, listOf(target))
                    } else {
                        current.copy(targets = current.targets + target)
                    }
                }
            }
            return chosen.values.toList()
        }

        private fun reportIncompatible(request: DependencyRequest, target: QuickGameTarget) {
            val issue = QuickPlanningIssue(
                platform = request.platform,
                projectId = request.projectId,
                projectTitle = request.projectTitle,
                versionName = target.versionName,
            )
            if (reportedIssues.add(issue)) {
                Logger.warning(
                    TAG,
                    "No compatible version of ${request.projectTitle} was found for ${target.versionName}; skipping this target.",
                )
                // Synchronized on the callback object so parallel branches invoke it one at a
                // time.
                synchronized(onIssue) { onIssue(issue) }
            }
        }

        /** 项目版本只按项目读取一次；并发分支共享同一份缓存结果。 */
        private suspend fun projectVersions(request: DependencyRequest): List<PlatformVersion> {
            // Same key format as claim's request key; each project's version list is loaded once
            // per plan.
            val key = "${request.platform.name}/${request.projectId}"
            versionsCache[key]?.let { return it }
            val lock = versionsLocks.computeIfAbsent(key) { Mutex() }
            lock.withLock {
                // Rechecked under the lock because another coroutine may have filled the cache
                // while this one waited.
                versionsCache[key]?.let { return it }
                onProgress(request.projectTitle)
                val versions = try {
                    // The permit covers both the list load and the per-version file initialization
                    // inside initAllStrict.
                    semaphore.withPermit {
                        loadVersions(request.projectId, request.platform).initAllStrict(request.projectId)
                    }
                } catch (t: Throwable) {
                    if (t is kotlinx.coroutines.CancellationException) throw t
                    // Any failure, including initAllStrict's own error when no version has a
                    // primary file, becomes the cause of one planning exception; nothing is cached
                    // on failure.
                    throw QuickPlanningException("Failed to resolve versions of ${request.projectTitle}.", t)
                }
                versionsCache[key] = versions
                return versions
            }
        }

        /**
         * 精确版本元数据与文件解析共享并发上限。
         * initialize 为 false 时只读取元数据；为 true 时还会初始化主文件。
         */
        private suspend fun exactVersion(
            platform: Platform,
            versionId: String,
            currentProjectId: String?,
            initialize: Boolean,
        ): PlatformVersion {
            // The unlocked fast path serves only metadata reads; an initializing call always takes
            // the lock because the primary file is initialized on every such call.
            val key = "${platform.name}/$versionId"
            if (!initialize) exactCache[key]?.let { return it }
            val lock = exactLocks.computeIfAbsent(key) { Mutex() }
            lock.withLock {
                // Metadata is cached before initialization, so a later metadata-only call from
                // expandChild reuses it even if initialization then fails.
                val cached = exactCache[key] ?: try {
                    semaphore.withPermit {
                        loadVersion(versionId, platform)
                    }.also { exactCache[key] = it }
                } catch (t: Throwable) {
                    if (t is kotlinx.coroutines.CancellationException) throw t
                    throw QuickPlanningException("Failed to resolve dependency version $versionId.", t)
                }
                if (!initialize) return cached
                // Initialization takes a second, separate permit, so no permit is held across both
                // steps.
                val ready = try {
                    semaphore.withPermit {
                        // Without a given project id, the version's own project id is used.
                        cached.initFileStrict(currentProjectId ?: cached.platformProjectId())
                    }
                } catch (t: Throwable) {
                    if (t is kotlinx.coroutines.CancellationException) throw t
                    throw QuickPlanningException("Failed to initialize dependency version $versionId.", t)
                }
                if (!ready) {
                    throw QuickPlanningException("Dependency version $versionId has no downloadable primary file.")
                }
                return cached
            }
        }

        /** 项目元数据按项目缓存，并共享并发上限。 */
        @Throws(QuickPlanningException::class)
        private suspend fun project(platform: Platform, projectId: String): PlatformProject {
            val key = "${platform.name}/$projectId"
            // Fast path without the lock; the same value is rechecked under the lock below before
            // loading.
            projectCache[key]?.let { return it }
            val lock = projectLocks.computeIfAbsent(key) { Mutex() }
            lock.withLock {
                projectCache[key]?.let { return it }
                return try {
                    semaphore.withPermit {
                        loadProject(projectId, platform)
                    }.also { projectCache[key] = it }
                } catch (t: Throwable) {
                    if (t is kotlinx.coroutines.CancellationException) throw t
                    throw QuickPlanningException("Failed to resolve required project $projectId.", t)
                }
            }
        }

        /**
         * 读取依赖项目并确定其安装分类，得到下一层的依赖请求。
         */
        suspend fun expandChild(
            dependency: PlatformVersion.PlatformDependency,
            parent: DependencyRequest,
        ): DependencyRequest {
            // A dependency may name only a version; its metadata, loaded without file
            // initialization, supplies the project id. With neither id present, planning fails.
            val childProjectId = dependency.projectId ?: run {
                val childVersionId = dependency.versionId
                    ?: throw QuickPlanningException(
                        "A required dependency of ${parent.projectTitle} has no project or version id."
                    )
                exactVersion(
                    platform = dependency.platform,
                    versionId = childVersionId,
                    currentProjectId = null,
                    initialize = false,
                ).platformProjectId()
            }
            val project = project(dependency.platform, childProjectId)
            // The project's class lookup is given the parent's class.
            val classes = project.platformClasses(parent.classes)
            // Mod packs and classes without a version folder cannot be placed in a target, so such
            // a dependency fails the whole plan rather than being skipped.
            if (classes == PlatformClasses.MOD_PACK || classes.versionFolder == VersionFolders.NONE) {
                throw QuickPlanningException(
                    "Dependency ${project.platformTitle()} has no supported install folder."
                )
            }
            // The dependency's version id is carried over, so resolve reads a pinned dependency
            // exactly and picks the newest compatible version otherwise; an empty title falls back
            // to the project id.
            return DependencyRequest(
                platform = dependency.platform,
                projectId = childProjectId,
                versionId = dependency.versionId,
                classes = classes,
                projectTitle = project.platformTitle().ifEmpty { childProjectId },
            )
        }

        suspend fun expandDependencies(resolved: ResolvedVersion) {
            // Only required dependencies are followed; every other dependency type is ignored.
            val required = try {
                resolved.version.platformDependencies()
                    .filter { it.type == PlatformDependencyType.REQUIRED }
            } catch (t: Throwable) {
                if (t is kotlinx.coroutines.CancellationException) throw t
                throw QuickPlanningException("Failed to read required dependencies of ${resolved.request.projectTitle}.", t)
            }
            if (required.isEmpty()) return
            // coroutineScope waits for all launched branches; one failing branch cancels its
            // siblings and rethrows, ending the plan.
            coroutineScope {
                required.forEach { dependency ->
                    launch {
                        val dependencyRequest = expandChild(
                            dependency = dependency,
                            parent = resolved.request,
                        )
                        // Children are resolved only for the targets this version was claimed on,
                        // so a dependency is never planned for a target its parent skipped.
                        expand(
                            request = dependencyRequest,
                            targets = resolved.targets,
                        )
                    }
                }
            }
        }

        /**
         * A group is created once per item key with the file record of the first registration;
         * later registrations only add install targets. An invalid file name or URL fails here
         * through require.
         */
        private fun register(resolved: ResolvedVersion) {
            val request = resolved.request
            val itemKey = request.key(resolved.version)
            val group = groups.computeIfAbsent(itemKey) {
                DownloadGroup(
                    key = itemKey,
                    projectTitle = request.projectTitle,
                    file = resolved.version.toQuickResolvedFile(),
                )
            }
            group.addTargets(resolved.targets.map { it.installTo(request.classes) })
        }

        fun finish(): List<QuickDownloadItem> {
            val fileOwners = linkedMapOf<String, QuickItemKey>()
            val projectDirectories = linkedMapOf<ProjectDirectoryKey, String>()
            // Groups come from an unordered concurrent map, so sorting by platform, project and
            // version makes item order stable.
            return groups.values
                .sortedWith(
                    compareBy(
                        { it.key.platform.name },
                        { it.key.projectId },
                        { it.key.versionId },
                    )
                )
                .map { group ->
                    val targets = group.targetList().distinctBy { it.installDir.path }
                    // Install folders were deduplicated just above, so a group never conflicts
                    // with itself.
                    targets.forEach { target ->
                        val previousVersion = projectDirectories.putIfAbsent(
                            ProjectDirectoryKey(
                                platform = group.key.platform,
                                projectId = group.key.projectId,
                                classes = group.key.classes,
                                installDir = target.installDir.path,
                            ),
                            group.key.versionId,
                        )
                        // Claims are per target key, so two targets sharing one install folder
                        // could each claim a different version of the same project; that case
                        // fails here.
                        if (previousVersion != null && previousVersion != group.key.versionId) {
                            throw QuickPlanningException(
                                "Multiple versions of ${group.projectTitle} target ${target.installDir.path}."
                            )
                        }
                        val destination = quickDestination(group.key, group.file, target)
                        val previousOwner = fileOwners.putIfAbsent(destination.path, group.key)
                        // Two distinct items at the same canonical path fail, e.g. two projects
                        // whose files share a name in one folder; the same item reaching a path
                        // again is allowed.
                        if (previousOwner != null && previousOwner != group.key) {
                            throw QuickPlanningException(
                                "Multiple planned files conflict at ${destination.path}."
                            )
                        }
                    }
                    QuickDownloadItem(
                        key = group.key,
                        projectTitle = group.projectTitle,
                        file = group.file,
                        targets = targets,
                    )
                }
        }
    }

    // Identifies one project's placement in one install folder for finish's version check.
    private data class ProjectDirectoryKey(
        val platform: Platform,
        val projectId: String,
        val classes: PlatformClasses,
        val installDir: String,
    )

    /** 供依赖解析、冲突检测与下载复用的目标版本。 */
    private data class ResolvedVersion(
        val request: DependencyRequest,
        val version: PlatformVersion,
        val targets: List<QuickGameTarget>,
    )

    // 同一下载项的安装目标；并发注册时加锁追加。
    private class DownloadGroup(
        val key: QuickItemKey,
        val projectTitle: String,
        val file: QuickResolvedFile,
    ) {
        /**
         * Guarded by its own monitor because register runs from concurrent dependency branches.
         */
        private val targets = mutableListOf<QuickInstallTarget>()

        fun addTargets(newTargets: List<QuickInstallTarget>) = synchronized(targets) {
            targets.addAll(newTargets)
        }

        /**
         * Returns a snapshot copy so finish iterates outside the lock.
         */
        fun targetList() = synchronized(targets) { targets.toList() }
    }

    // Records which version first claimed a project on a target.
    private data class DependencyClaim(val versionId: String)
}
